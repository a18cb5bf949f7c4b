/*
 * Uses the same unwrapping through CommonTransformer as RxAsyncTransformer. Each subscription
 * starts on a fresh Schedulers.newThread thread instead of the io pool, and results still arrive
 * on the Android main thread.
 */
package com.jz.jxzteacher.common.http.rx

import com.jz.jxzteacher.model.BaseResult
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Publisher

class RxFileAsyncTransformer<T> : FlowableTransformer<BaseResult<T>, T> {

    override fun apply(upstream: Flowable<BaseResult<T>>): Publisher<T> =
        upstream.compose(CommonTransformer.getInstance())
            .subscribeOn(Schedulers.newThread()) //指定被观察者的线程，请求在新线程
            .observeOn(AndroidSchedulers.mainThread()) //指定观察者的线程,主线程进行回调处理
}

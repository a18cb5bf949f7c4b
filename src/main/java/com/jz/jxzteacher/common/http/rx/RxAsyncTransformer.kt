/*
 * Unwraps BaseResult items into their payloads through the shared CommonTransformer. The
 * subscription runs on the io scheduler, and results are delivered on the Android main thread for
 * callbacks.
 */
package com.jz.jxzteacher.common.http.rx

import com.jz.jxzteacher.model.BaseResult
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Publisher

class RxAsyncTransformer<T> : FlowableTransformer<BaseResult<T>, T> {

    override fun apply(upstream: Flowable<BaseResult<T>>): Publisher<T> =
        upstream.compose(CommonTransformer.getInstance())
            .subscribeOn(Schedulers.io()) //指定被观察者的线程，请求在io线程
            .observeOn(AndroidSchedulers.mainThread()) //指定观察者的线程,主线程进行回调处理
}

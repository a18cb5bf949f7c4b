/*
 * Unwraps server responses in an RxJava Flowable: each BaseResult is checked, its data is emitted
 * on success, and a bad code, a null result or any upstream error becomes an error signal built by
 * ExceptionEngine. One shared instance is created lazily with double-checked locking and handed
 * out for every element type through an unchecked cast. That sharing works because the transformer
 * keeps no per-type state. The result is buffered for backpressure, so a slow subscriber does not
 * fail the stream.
 */
package com.jz.jxzteacher.common.http.rx;

import com.jz.jxzteacher.common.http.exception.ExceptionEngine;
import com.jz.jxzteacher.common.http.exception.ResultCodeType;
import com.jz.jxzteacher.common.http.exception.ServerException;
import com.jz.jxzteacher.model.BaseCommonBean;
import com.jz.jxzteacher.model.BaseResult;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

import org.reactivestreams.Publisher;

public class CommonTransformer<T> implements FlowableTransformer<BaseResult<T>,T> {

    private static CommonTransformer commonTransformer;

    public static <T> CommonTransformer<T> getInstance() {
        if (commonTransformer == null) {
            // Second null check inside the lock, so two threads that both pass the first check
            // still create only one instance.
            synchronized (CommonTransformer.class) {
                if (commonTransformer == null) {
                    commonTransformer = new CommonTransformer();
                }
            }
        }
        return commonTransformer;
    }


    @Override
    public Publisher<T> apply(Flowable<BaseResult<T>> upstream) {

        return upstream.map(baseResult -> {
            if(baseResult == null)
                throw new ServerException(ResultCodeType.ERROR,"解析对象为空");
            // Any code other than 1000 fails. For example, a result with code 1003 and a null msg
            // becomes a ServerException with code 1003 and the default message.
            if (baseResult.getCode() != ResultCodeType.SUCCESS) {
                if(baseResult.getMsg() == null) baseResult.setMsg("系统错误");
                throw new ServerException(baseResult.getCode(), baseResult.getMsg());
            }
            // Missing data is replaced by an empty list so map never returns null, which RxJava 2
            // rejects. The cast is unchecked, so T must accept a list at the subscriber.
            if (baseResult.getData() == null)
                baseResult.setData((T) new BaseCommonBean());
            return baseResult.getData();
        }).onErrorResumeNext(throwable -> {
            throwable.printStackTrace();
            return Flowable.error(ExceptionEngine.INSTANCE.handleException(throwable));
        }).onBackpressureBuffer();


    }
}

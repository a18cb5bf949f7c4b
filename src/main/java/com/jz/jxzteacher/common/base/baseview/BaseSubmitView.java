/*
 * View callbacks for a submission, reporting either the returned result or a failure message.
 */
package com.jz.jxzteacher.common.base.baseview;

public interface BaseSubmitView<T> extends BaseCView {
    /**
     * 申请提交成功
     */
    void submitSuccess(T t);

    /**
     * 申请提交失败
     */
    void submitFailure(String msg);
}

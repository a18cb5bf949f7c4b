/*
 * View callbacks for an initial load, reporting either a result or a failure message.
 */
package com.jz.jxzteacher.common.base.baseview;

public interface BaseInitView<T> extends BaseCView {
    void initSuccess(T t);

    void initFailure(String msg);
}

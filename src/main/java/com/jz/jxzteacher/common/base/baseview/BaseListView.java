/*
 * View callbacks for a list screen: first page, appended page, empty result and failure message,
 * each reported separately.
 */
package com.jz.jxzteacher.common.base.baseview;

public interface BaseListView<T> extends BaseCView{

    /**
     * 加载数据失败
     */
    void loadListFailure(String msg);


    /**
     * 加载初始化列表成功
     */
    void loadInitListSuccess(T t);

    /**
     * 下拉刷新更多
     */
    void loadListMore( T t);

    /**
     * 空List列表
     */
    void emptyList();
}

/*
 * Presenter lifecycle contract with one setup hook and one teardown hook.
 */
package com.jz.jxzteacher.common.base.basepresenter;

public interface BaseCPresenter {

    /** 清楚内存 */
    void unsubscribe();

    /** 可以做一些初始化的工作 */
    void subscribe();

}

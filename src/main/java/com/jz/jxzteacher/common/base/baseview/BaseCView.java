/*
 * Base view contract for showing a short message; the init, list and submit views extend it.
 */
package com.jz.jxzteacher.common.base.baseview;

public interface BaseCView {

    /**
     * 吐司
     */
    void showToast(String msg);

}

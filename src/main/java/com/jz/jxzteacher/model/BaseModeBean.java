package com.jz.jxzteacher.model;

import java.io.Serializable;

/**
 * Base of the selectable beans: carries the selection flag, readable from Kotlin both as the
 * field {@code check} and as the property {@code isCheck}.
 */
public class BaseModeBean implements Serializable {

    public boolean check;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

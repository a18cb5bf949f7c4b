/*
 * Unchecked exception carrying a cause and a numeric code; msg starts null and is left for the
 * creator to assign.
 */
package com.jz.jxzteacher.common.http.exception;

public class ApiException  extends RuntimeException{

    public int code;
    public String msg;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }
}

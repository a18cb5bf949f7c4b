/*
 * Numeric server result codes; CommonTransformer treats any code other than SUCCESS as an error.
 */
package com.jz.jxzteacher.common.http.exception;

public interface ResultCodeType {
    int SUCCESS = 1000;
    int ERROR = 1001;
    int GOTO_LOGIN = 1003;
}

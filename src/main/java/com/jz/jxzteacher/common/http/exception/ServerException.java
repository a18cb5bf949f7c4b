package com.jz.jxzteacher.common.http.exception;

/**
 * A business error that the server answered with: its result code and message.
 */
public class ServerException extends RuntimeException {

    public int code;
    public String msg;

    public ServerException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }
}

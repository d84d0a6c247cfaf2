/*
 * Replacement for xUtils 2's HttpException (not the library): the exception code is the HTTP
 * status of a refused request, 0 when the request failed on the way.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message, Throwable cause) {
        super(message, cause);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}

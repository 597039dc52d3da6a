package com.exception.jkao.net;

/**
 * A response whose code is not success; the message is the server's.
 */
public class ApiException extends RuntimeException {
    /**
     * The server's code; never 200 when raised by CustomGsonConverterFactory.
     */
    private final int mErrorCode;

    public ApiException(int errorCode, String msg) {
        super(msg);
        mErrorCode = errorCode;
    }

    public int getmErrorCode() {
        return mErrorCode;
    }
}

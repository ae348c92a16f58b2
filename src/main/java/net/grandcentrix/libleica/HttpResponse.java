/*
 * Holds one response's body bytes, header map and status code, set once in the constructor. The
 * getters return the stored array and map themselves, and toString prints the array's identity
 * rather than its bytes.
 */
package net.grandcentrix.libleica;

import java.util.HashMap;

/**
 * A HTTP response.
 *
 * Defines the body, headers and status code of an HTTP response.
 */
final public class HttpResponse {
    public HttpResponse(byte[] body, HashMap<String, String> headers, int httpStatus) {
        this.mBody = body;
        this.mHeaders = headers;
        this.mHttpStatus = httpStatus;
    }

    final byte[] mBody;
    final HashMap<String, String> mHeaders;
    final int mHttpStatus;

    public byte[] getBody() { return mBody; }
    public HashMap<String, String> getHeaders() { return mHeaders; }
    public int getHttpStatus() { return mHttpStatus; }

    @Override
    public String toString() {
        return "HttpResponse{"
            + "mBody=" + mBody
            + ",mHeaders=" + mHeaders
            + ",mHttpStatus=" + mHttpStatus
            + "}";
    }
}

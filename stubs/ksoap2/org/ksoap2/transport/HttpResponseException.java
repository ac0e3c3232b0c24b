// Stand-in for ksoap2's HttpResponseException (ksoap2 is served by no registry here): an HTTP
// error status answered to a SOAP call.
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException {
    private final int statusCode;

    public HttpResponseException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

package com.prinevio.ichframework.network;

/**
 * Outcome of one background request: either a result (a CallResponse, or offline JSON text from
 * the database) or the exception that stopped it.
 */
public class NetworkCallResult {
    private Object result;
    private Exception error;

    public NetworkCallResult(Object result) {
        if (result instanceof Exception)
            this.error = (Exception) result;
        else
            this.result = result;
    }

    public Object getResult() {
        return result;
    }

    public Exception getError() {
        return error;
    }
}

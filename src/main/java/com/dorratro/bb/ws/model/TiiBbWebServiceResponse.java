package com.dorratro.bb.ws.model;

/**
 * The answer of a TiiBbWebService method, sent as JSON: the code (0 for
 * success, else one of TiiBbWebService.ErrorCodes), the result, and for a
 * failure the exception's message.
 */
public class TiiBbWebServiceResponse {
    private final int code;
    private final Object result;
    private final String error;

    public TiiBbWebServiceResponse(int code) {
        this(code, (Object) null);
    }

    public TiiBbWebServiceResponse(int code, Object result) {
        this.code = code;
        this.result = result;
        this.error = null;
    }

    public TiiBbWebServiceResponse(int code, Exception e) {
        this.code = code;
        this.result = null;
        this.error = e.getMessage();
    }

    public int getCode() {
        return code;
    }

    public Object getResult() {
        return result;
    }

    public String getError() {
        return error;
    }
}

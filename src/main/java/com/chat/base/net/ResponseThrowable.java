package com.chat.base.net;

/** A failed request as the app reports it: a status code, a message and the error body's JSON. */
public class ResponseThrowable extends Exception {
    private int status;
    private String message;
    private String errJson;

    public ResponseThrowable(Throwable cause, int status) {
        super(cause);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrJson() {
        return errJson;
    }

    public void setErrJson(String errJson) {
        this.errJson = errJson;
    }
}

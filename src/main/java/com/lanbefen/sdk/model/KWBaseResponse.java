/*
 * Generic response envelope holding a payload of type T together with an error number and an error
 * message.
 */
package com.lanbefen.sdk.model;

public class KWBaseResponse<T> {
    private T data;
    private String errmsg;
    private int errno;

    public T getData() {
        return data;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public int getErrno() {
        return errno;
    }

    /**
     * Only errno 0 counts as success, so an instance whose errno was never set also reports
     * success.
     */
    public boolean isSuccess() {
        return this.errno == 0;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }
}

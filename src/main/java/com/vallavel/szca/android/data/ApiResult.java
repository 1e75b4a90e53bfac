package com.vallavel.szca.android.data;

/**
 * The server's answer: status 0 for success, info the text to show, data the payload.
 */
public class ApiResult<T> {
    private int status;
    private String info;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

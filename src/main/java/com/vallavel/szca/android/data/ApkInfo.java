package com.vallavel.szca.android.data;

/**
 * The update check's answer: status 0 means the installed version is current.
 */
public class ApkInfo {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

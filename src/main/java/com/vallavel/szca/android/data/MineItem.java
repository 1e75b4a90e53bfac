package com.vallavel.szca.android.data;

/**
 * A row of the account screen: a label on the left, its value on the right.
 */
public class MineItem {
    private String leftInfo;
    private String rightInfo;

    public String getLeftInfo() {
        return leftInfo;
    }

    public void setLeftInfo(String leftInfo) {
        this.leftInfo = leftInfo;
    }

    public String getRightInfo() {
        return rightInfo;
    }

    public void setRightInfo(String rightInfo) {
        this.rightInfo = rightInfo;
    }
}

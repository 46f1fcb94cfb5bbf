/*
 * Holds one points entry, with the amount and its time both kept as display text so the adapter
 * can set them directly.
 */
package com.h2y.android.delivery2.model;

/**
 * 积分记录的一条：积分数和时间
 */
public class MyPoint {
    private String pointNum;
    private String times;

    public String getPointNum() {
        return pointNum;
    }

    public void setPointNum(String pointNum) {
        this.pointNum = pointNum;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}

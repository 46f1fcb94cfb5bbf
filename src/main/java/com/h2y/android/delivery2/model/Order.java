/*
 * Carries eight text values of one order as a mutable bean. Every field is a package-private
 * String, so code in this package can read or write it directly as well as through the m-prefixed
 * getters and setters. No value is parsed or checked, and fields never set stay null.
 */
package com.h2y.android.delivery2.model;

/**
 *
 * 描述：订单实体
 *
 */
public class Order {
    String mState;
    /**
     * Distances and times are held as text, so any comparison, sort or sum needs the caller to
     * parse them first.
     */
    String mDistance;
    String mPingJia;
    String mPickUpTime;
    String mStart;
    String mOver ;
    String mSendDistance;
    String mInstructions;

    public String getmState() {
        return mState;
    }

    public void setmState(String mState) {
        this.mState = mState;
    }

    public String getmDistance() {
        return mDistance;
    }

    public void setmDistance(String mDistance) {
        this.mDistance = mDistance;
    }

    public String getmPingJia() {
        return mPingJia;
    }

    public void setmPingJia(String mPingJia) {
        this.mPingJia = mPingJia;
    }

    public String getmPickUpTime() {
        return mPickUpTime;
    }

    public void setmPickUpTime(String mPickUpTime) {
        this.mPickUpTime = mPickUpTime;
    }

    public String getmStart() {
        return mStart;
    }

    public void setmStart(String mStart) {
        this.mStart = mStart;
    }

    public String getmOver() {
        return mOver;
    }

    public void setmOver(String mOver) {
        this.mOver = mOver;
    }

    public String getmSendDistance() {
        return mSendDistance;
    }

    public void setmSendDistance(String mSendDistance) {
        this.mSendDistance = mSendDistance;
    }

    public String getmInstructions() {
        return mInstructions;
    }

    public void setmInstructions(String mInstructions) {
        this.mInstructions = mInstructions;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null' and an empty
        // one as ''. This keeps the two cases apart in logs.
        return "Order{" +
                "mState='" + mState + '\'' +
                ", mDistance='" + mDistance + '\'' +
                ", mPingJia='" + mPingJia + '\'' +
                ", mPickUpTime='" + mPickUpTime + '\'' +
                ", mStart='" + mStart + '\'' +
                ", mOver='" + mOver + '\'' +
                ", mSendDistance='" + mSendDistance + '\'' +
                ", mInstructions='" + mInstructions + '\'' +
                '}';
    }
}

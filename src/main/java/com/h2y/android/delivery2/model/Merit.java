/*
 * Holds eight numeric statistics as a plain mutable bean. Each private field has one getter and
 * one setter that read or overwrite it without checks, and toString prints every field by name.
 * Nothing here computes or links the values, so an average holds whatever a caller stores. Fields
 * never set read as zero.
 */
package com.h2y.android.delivery2.model;

public class Merit {
    private int my_distance;
    /**
     * Both time values are float, while counts, money and distance are int. A fractional amount a
     * caller works out must be rounded or cut before it can go through the int setters.
     */
    private float total_time;
    private int total_people;
    private int total_num;
    private int total_money;
    private float average_time;
    private int average_money;
    private int inWork_time;

    public int getMy_distance() {
        return my_distance;
    }

    public void setMy_distance(int my_distance) {
        this.my_distance = my_distance;
    }

    public float getTotal_time() {
        return total_time;
    }

    public void setTotal_time(float total_time) {
        this.total_time = total_time;
    }

    public int getTotal_people() {
        return total_people;
    }

    public void setTotal_people(int total_people) {
        this.total_people = total_people;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public int getTotal_money() {
        return total_money;
    }

    public void setTotal_money(int total_money) {
        this.total_money = total_money;
    }

    public float getAverage_time() {
        return average_time;
    }

    public void setAverage_time(float average_time) {
        this.average_time = average_time;
    }

    public int getAverage_money() {
        return average_money;
    }

    public void setAverage_money(int average_money) {
        this.average_money = average_money;
    }

    public int getInWork_time() {
        return inWork_time;
    }

    public void setInWork_time(int inWork_time) {
        this.inWork_time = inWork_time;
    }

    @Override
    public String toString() {
        // A fresh object prints as Merit{my_distance=0, total_time=0.0, total_people=0, ...}.
        // Float fields always show a decimal point, and int fields never do.
        return "Merit{" +
                "my_distance=" + my_distance +
                ", total_time=" + total_time +
                ", total_people=" + total_people +
                ", total_num=" + total_num +
                ", total_money=" + total_money +
                ", average_time=" + average_time +
                ", average_money=" + average_money +
                ", inWork_time=" + inWork_time +
                '}';
    }
}

/*
 * Describes one line item of an order as a serializable, mutable bean, and can sit inside the
 * order detail's list. Three constructors are offered: an empty one, a full one, and one that sets
 * everything except qrcode. Each accessor reads or writes one field without checks.
 */
package com.h2y.android.delivery2.model;

import java.io.Serializable;

/**
 * Like the order class, it has no serialVersionUID. Any change to its fields therefore also breaks
 * reading older serialized orders that contain these items.
 */
public class Ordergood implements Serializable {
    /**
     * qrcode          //货物二维码
     * specification   //规格
     * title           //货物名
     * price           //货物价格
     * integral        //货物赠送积分
     * quantity        //数量
     * avatar_url      //货物图片名字（为空用替换图）
     * is_gift         //是否是赠品
     */

    private String qrcode;
    private String specification;
    private String title;
    private float price;
    private int integral;
    private int quantity;
    private String avatar_url;
    private boolean is_gift;


    /**
     * Leaves every field at its default (null, 0 or false) for the setters to fill.
     */
    public Ordergood() {
    }

    /**
     * qrcode stays null with this constructor, and toString then shows it as 'null'.
     */
    public Ordergood(String specification, String title, float price, int integral, int quantity, String avatar_url, boolean is_gift) {
        this.specification = specification;
        this.title = title;
        this.price = price;
        this.integral = integral;
        this.quantity = quantity;
        this.avatar_url = avatar_url;
        this.is_gift = is_gift;
    }

    public Ordergood(String qrcode, String specification, String title, float price, int integral, int quantity, String avatar_url, boolean is_gift) {
        this.qrcode = qrcode;
        this.specification = specification;
        this.title = title;
        this.price = price;
        this.integral = integral;
        this.quantity = quantity;
        this.avatar_url = avatar_url;
        this.is_gift = is_gift;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    /**
     * The getter is named is_gift() while the setter is setIs_gift. Callers and any code that
     * finds accessors by name must use this exact pair.
     */
    public boolean is_gift() {
        return is_gift;
    }

    public void setIs_gift(boolean is_gift) {
        this.is_gift = is_gift;
    }

    @Override
    public String toString() {
        // A null title or avatar_url prints as 'null', which is distinct from an empty string
        // shown as ''.
        return "Ordergood{" +
                "qrcode='" + qrcode + '\'' +
                ", specification='" + specification + '\'' +
                ", title='" + title + '\'' +
                ", price=" + price +
                ", integral=" + integral +
                ", quantity=" + quantity +
                ", avatar_url='" + avatar_url + '\'' +
                ", is_gift=" + is_gift +
                '}';
    }
}

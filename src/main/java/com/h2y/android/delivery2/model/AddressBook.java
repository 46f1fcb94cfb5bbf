/*
 * Plain holder for one contact's name and phone text, both null until set.
 */
package com.h2y.android.delivery2.model;

/**
 * 通讯录中的一条联系人（charge / staff / customer 表的一行）
 */
public class AddressBook {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

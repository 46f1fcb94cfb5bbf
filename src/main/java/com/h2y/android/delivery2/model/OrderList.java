/*
 * Holds one order's summary for the list screens: identifiers, store and delivery addresses,
 * remarks, creation time, two distances and a state name. Most fields have a getter and a setter.
 * created_at and workflow_state have getters only, so nothing shown here can change them once the
 * object exists.
 */
package com.h2y.android.delivery2.model;

/**
 * 订单列表的一项 (order_list / my_order_list / history_order_list 返回的数组元素)。
 * distance: 商家到收货人的距离 (km)；current_distance: 当前位置到商家的距离 (km)。
 * workflow_state: open, take, distribution, completed, cancelled
 */
public class OrderList {
    private String id;
    private String orderno;
    private String store_address;
    private String address;
    private String remarks;
    private String created_at;
    /**
     * Primitive floats, so a missing distance reads as 0 rather than null.
     */
    private float distance;
    private float current_distance;
    /**
     * Plain text rather than an enum, so a value outside the listed five passes through unchanged.
     */
    private String workflow_state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getStore_address() {
        return store_address;
    }

    public void setStore_address(String store_address) {
        this.store_address = store_address;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCreated_at() {
        return created_at;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCurrent_distance() {
        return current_distance;
    }

    public void setCurrent_distance(float current_distance) {
        this.current_distance = current_distance;
    }

    public String getWorkflow_state() {
        return workflow_state;
    }
}

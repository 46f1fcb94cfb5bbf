/*
 * Holds the full detail of one order as a mutable, serializable bean. It covers the recipient and
 * any temporary recipient, the money amounts, the payment codes, the distances, and the store and
 * recipient coordinates. The line items are held as a list of Ordergood, and the list travels with
 * this object when it is serialized. Every accessor reads or writes a single field with no checks
 * or derived values. Fields never set stay null, 0 or 0.0.
 */
package com.h2y.android.delivery2.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class's structure.
 * Adding, removing or retyping a field changes it, and a copy serialized from the old shape will
 * then fail to read back.
 */
public class OrderDetais implements Serializable {
    /**
     * id                              //id
     * orderno                         //订单号
     * ordertype                       //订单类型
     * consignee                       //收件人名字
     * address                         //收件人地址
     * telephone                       //收件人电话
     * goodsvalue                      //物品价值
     * useintegral_cost                //使用积分支付的费用
     * temp_consignee                  //临时收货人名字
     * temp_telephone                  //临时收货人电话
     * paymode                         //订单支付方式
     * remarks                         //订单备注
     * current_distance                //当前位置到订单收货人的距离
     * distance                        //当前位置到店铺的距离
     * store_address                   //商店地址
     * store_latitude                  //当前商店的纬度
     * store_longitude                 //当前商店的经度
     * consignee_latitude              //当前收货人的纬度
     * consignee_longitude             //当前收货人的经度
     * ordergoods                      //订单货物
     * paycost                         //线上付款操作
     * totalcost                       //订单总金额
     * fright                          //运费
     */

    private String id;
    private String orderno;
    private String ordertype;
    private String consignee;
    private String address;
    private String telephone;
    /**
     * Money amounts are float, so arithmetic on them carries binary rounding. Compare computed
     * totals with a tolerance rather than ==, and format them before showing them.
     */
    private float totalcost;
    private float fright;
    private float paycost;
    private float goodsvalue;
    private float useintegral_cost;
    private String temp_consignee;
    private String temp_telephone;
    /**
     * paymode and online_paid are raw int codes. Nothing in this class maps either one to a
     * meaning, so callers must agree on the values elsewhere.
     */
    private int paymode;
    private String remarks;
    /**
     * Both distances are plain floats set by whoever builds the object. Nothing here derives them
     * from the coordinate fields.
     */
    private float current_distance;
    private float distance;
    private String store_address;
    private int online_paid;
    /**
     * Coordinates are float, which keeps about seven significant digits. Near 113 degrees, one
     * float step is about 0.0000076 degrees, so finer positions are rounded when stored.
     */
    private float store_latitude;
    private float store_longitude;
    private float consignee_latitude;
    private float consignee_longitude;
    /**
     * Serializing this object also serializes this list. That succeeds only if the list instance
     * and every element are serializable; Ordergood implements Serializable. The getter returns
     * the stored reference itself, so edits made through it change this order.
     */
    private List<Ordergood> ordergoods;

    public String getId() {
        return id;
    }

    public String getTemp_consignee() {
        return temp_consignee;
    }

    public void setTemp_consignee(String temp_consignee) {
        this.temp_consignee = temp_consignee;
    }

    public float getUseintegral_cost() {
        return useintegral_cost;
    }

    public void setUseintegral_cost(float useintegral_cost) {
        this.useintegral_cost = useintegral_cost;
    }

    public String getTemp_telephone() {
        return temp_telephone;
    }

    public void setTemp_telephone(String temp_telephone) {
        this.temp_telephone = temp_telephone;
    }

    public float getConsignee_longitude() {
        return consignee_longitude;
    }

    public void setConsignee_longitude(float consignee_longitude) {
        this.consignee_longitude = consignee_longitude;
    }

    public float getConsignee_latitude() {
        return consignee_latitude;
    }

    public void setConsignee_latitude(float consignee_latitude) {
        this.consignee_latitude = consignee_latitude;
    }

    public float getStore_longitude() {
        return store_longitude;
    }

    public void setStore_longitude(float store_longitude) {
        this.store_longitude = store_longitude;
    }

    public float getGoodsvalue() {
        return goodsvalue;
    }

    public void setGoodsvalue(float goodsvalue) {
        this.goodsvalue = goodsvalue;
    }

    public int getOnline_paid() {
        return online_paid;
    }

    public void setOnline_paid(int online_paid) {
        this.online_paid = online_paid;
    }

    public float getStore_latitude() {
        return store_latitude;
    }

    public void setStore_latitude(float store_latitude) {
        this.store_latitude = store_latitude;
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

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public float getTotalcost() {
        return totalcost;
    }

    public void setTotalcost(float totalcost) {
        this.totalcost = totalcost;
    }

    public float getFright() {
        return fright;
    }

    public void setFright(float fright) {
        this.fright = fright;
    }

    public float getPaycost() {
        return paycost;
    }

    public void setPaycost(float paycost) {
        this.paycost = paycost;
    }

    public int getPaymode() {
        return paymode;
    }

    public void setPaymode(int paymode) {
        this.paymode = paymode;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public float getCurrent_distance() {
        return current_distance;
    }

    public void setCurrent_distance(float current_distance) {
        this.current_distance = current_distance;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public String getStore_address() {
        return store_address;
    }

    public void setStore_address(String store_address) {
        this.store_address = store_address;
    }

    public List<Ordergood> getOrdergoods() {
        return ordergoods;
    }

    public void setOrdergoods(List<Ordergood> ordergoods) {
        this.ordergoods = ordergoods;
    }

    /**
     * The output leaves out online_paid and all four coordinates, so logs never show them. paymode
     * is quoted like text even though it is an int. ordergoods prints through each Ordergood's own
     * toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "OrderDetais{" +
                "id='" + id + '\'' +
                ", orderno='" + orderno + '\'' +
                ", ordertype='" + ordertype + '\'' +
                ", consignee='" + consignee + '\'' +
                ", address='" + address + '\'' +
                ", telephone='" + telephone + '\'' +
                ", temp_consignee='" + temp_consignee + '\'' +
                ", temp_telephone='" + temp_telephone + '\'' +
                ", totalcost=" + totalcost +
                ", fright=" + fright +
                ", paycost=" + paycost +
                ", goodsvalue=" + goodsvalue +
                ", useintegral_cost=" + useintegral_cost +
                ", paymode='" + paymode + '\'' +
                ", remarks='" + remarks + '\'' +
                ", current_distance=" + current_distance +
                ", distance=" + distance +
                ", store_address='" + store_address + '\'' +
                ", ordergoods=" + ordergoods +
                '}';
    }
}

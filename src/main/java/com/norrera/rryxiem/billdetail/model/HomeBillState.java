package com.norrera.rryxiem.billdetail.model;

import java.io.Serializable;

/**
 * Serializable so it can be passed whole; the nested bean is null until a bill is attached.
 * A Java bean, so the callers' getter and setter calls and Kotlin's jzHomeBillBean both reach the
 * one field; Gson stores it under the key "JZHomeBillBean".
 */
public class HomeBillState implements Serializable {
    /**
     * The capitalised field name is the Gson key. Renaming the field changes the stored key, and
     * values saved under the old key no longer load.
     */
    private HomeBillBean JZHomeBillBean;
    private String date = "";//日期
    private int billType = 1;//账单类型

    public HomeBillBean getJZHomeBillBean() { return JZHomeBillBean; }
    public void setJZHomeBillBean(HomeBillBean bean) { this.JZHomeBillBean = bean; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public int getBillType() { return billType; }
    public void setBillType(int billType) { this.billType = billType; }
}

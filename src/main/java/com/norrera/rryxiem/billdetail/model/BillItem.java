/*
 * A mutable bean that holds one bill's fields, with a getter and setter for each field. It is
 * Serializable, so a whole bill can be written out and read back. Most fields start with a default
 * value rather than null: numbers start at 0, the amount at zero, and text at "". billDate is the
 * one field that starts as null.
 */
package com.norrera.rryxiem.billdetail.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One bill as the backend takes and gives it: billType 2 is an expense, 1 an income; billDate is
 * "yyyy-MM-dd HH:mm:ss"; chooseMonth ("yyyy-MM") names the month an edited bill is filed under.
 */
public class BillItem implements Serializable {
    /**
     * Starts at 0, and as a primitive it is never null.
     */
    private long id;
    /**
     * BigDecimal keeps decimal amounts exact, so 0.1 plus 0.2 stays 0.3; it starts at zero rather
     * than null.
     */
    private BigDecimal billAmount = BigDecimal.ZERO;
    /**
     * The one text field without a default, so it is null until set.
     */
    private String billDate;
    private String billName = "";
    /**
     * Starts at 0, which is neither income (1) nor expense (2) until it is set.
     */
    private int billType;
    private int booksType;
    private String remarks = "";
    private String tagName = "";
    /**
     * Empty until a month is set.
     */
    private String chooseMonth = "";
    /**
     * Starts at 0 until set.
     */
    private long dailyBillId;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public BigDecimal getBillAmount() { return billAmount; }
    public void setBillAmount(BigDecimal billAmount) { this.billAmount = billAmount; }
    public String getBillDate() { return billDate; }
    public void setBillDate(String billDate) { this.billDate = billDate; }
    public String getBillName() { return billName; }
    public void setBillName(String billName) { this.billName = billName; }
    public int getBillType() { return billType; }
    public void setBillType(int billType) { this.billType = billType; }
    public int getBooksType() { return booksType; }
    public void setBooksType(int booksType) { this.booksType = booksType; }
    public String getRemarks() { return remarks; }
    public void setRemarks(String remarks) { this.remarks = remarks; }
    public String getTagName() { return tagName; }
    public void setTagName(String tagName) { this.tagName = tagName; }
    public String getChooseMonth() { return chooseMonth; }
    public void setChooseMonth(String chooseMonth) { this.chooseMonth = chooseMonth; }
    public long getDailyBillId() { return dailyBillId; }
    public void setDailyBillId(long dailyBillId) { this.dailyBillId = dailyBillId; }
}

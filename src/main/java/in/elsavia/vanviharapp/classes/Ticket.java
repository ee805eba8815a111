/*
 * Carries one visitor ticket booking: activity, amount, visitor count, vehicle, visitor type,
 * payment, discount, contact number, visit date and slot. It is Serializable so it can be passed
 * as a single object. The fields are package-private, so code in the same package can read them
 * without the accessors.
 */
package in.elsavia.vanviharapp.classes;

import java.io.Serializable;

public class Ticket implements Serializable {
    String actCode;
    String actName;
    int amount;
    int noVisitors;
    String vehRegNo;
    String visitorType;
    String payMode;
    String payRef;
    double disc;
    String discDesc;
    String mobileNo;
    String dateVisit;
    String slotId;

    /**
     * Arguments are positional, and many are Strings, so swapping two of them still compiles and
     * silently stores values in the wrong fields. No value is validated, so nulls and negative
     * numbers are stored as given.
     */
    public Ticket(String actCode, String actName, int amount, int noVisitors, String vehRegNo, String visitorType, String payMode, String payRef, double disc, String discDesc, String mobileNo, String dateVisit, String slotId) {
        this.actCode = actCode;
        this.actName = actName;
        this.amount = amount;
        this.noVisitors = noVisitors;
        this.vehRegNo = vehRegNo;
        this.visitorType = visitorType;
        this.payMode = payMode;
        this.payRef = payRef;
        this.disc = disc;
        this.discDesc = discDesc;
        this.mobileNo = mobileNo;
        this.dateVisit = dateVisit;
        this.slotId = slotId;
    }

    public String getActCode() {
        return actCode;
    }

    public void setActCode(String actCode) {
        this.actCode = actCode;
    }

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getNoVisitors() {
        return noVisitors;
    }

    public void setNoVisitors(int noVisitors) {
        this.noVisitors = noVisitors;
    }

    public String getVehRegNo() {
        return vehRegNo;
    }

    public void setVehRegNo(String vehRegNo) {
        this.vehRegNo = vehRegNo;
    }

    public String getVisitorType() {
        return visitorType;
    }

    public void setVisitorType(String visitorType) {
        this.visitorType = visitorType;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public String getPayRef() {
        return payRef;
    }

    public void setPayRef(String payRef) {
        this.payRef = payRef;
    }

    public double getDisc() {
        return disc;
    }

    public void setDisc(double disc) {
        this.disc = disc;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getDateVisit() {
        return dateVisit;
    }

    public void setDateVisit(String dateVisit) {
        this.dateVisit = dateVisit;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getDiscDesc() {
        return discDesc;
    }

    public void setDiscDesc(String discDesc) {
        this.discDesc = discDesc;
    }
}

/*
 * Holds a member's profile as strings, with one getter and setter per field; nothing is validated
 * or converted, and unset fields stay null.
 */
package com.valnovik.kanakadurgachits.Model;

public class User {
    /**
     * DOB is kept as day-month-year text such as 15-5-1990, the form the registration tests read
     * back through getDOB.
     */
    private String UserID, FirstName, LastName, FatherName, Email, MobileNo, DOB, Address, City, District, State, Pincode, DistId, SateId;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getFatherName() {
        return FatherName;
    }

    public void setFatherName(String fatherName) {
        FatherName = fatherName;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getDOB() {
        return DOB;
    }

    /**
     * The parameter is named dOB but simply replaces DOB.
     */
    public void setDOB(String dOB) {
        DOB = dOB;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getPincode() {
        return Pincode;
    }

    /**
     * Pincode is text, so leading zeros and length are kept as given.
     */
    public void setPincode(String pincode) {
        Pincode = pincode;
    }

    public String getDistId() {
        return DistId;
    }

    public void setDistId(String distId) {
        DistId = distId;
    }

    public String getSateId() {
        return SateId;
    }

    public void setSateId(String sateId) {
        SateId = sateId;
    }
}

/*
 * Plain holder for one chit entry, filled through its setters; every field stays null until it is
 * set.
 */
package com.valnovik.kanakadurgachits.Model;

public class MyChitsModel {
    /**
     * Every value is kept as text, including TicketNo and both schema codes, so nothing here
     * parses or checks numbers.
     */
    private String ID, Branch, ChitGroup, Status, TicketNo, ChitId, MainSchemaCode, BranchSchemaCode;

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getBranch() {
        return Branch;
    }

    public void setBranch(String branch) {
        Branch = branch;
    }

    public String getChitGroup() {
        return ChitGroup;
    }

    public void setChitGroup(String chitGroup) {
        ChitGroup = chitGroup;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTicketNo() {
        return TicketNo;
    }

    public void setTicketNo(String ticketNo) {
        TicketNo = ticketNo;
    }

    public String getChitId() {
        return ChitId;
    }

    public void setChitId(String chitId) {
        ChitId = chitId;
    }

    public String getMainSchemaCode() {
        return MainSchemaCode;
    }

    public void setMainSchemaCode(String mainSchemaCode) {
        MainSchemaCode = mainSchemaCode;
    }

    public String getBranchSchemaCode() {
        return BranchSchemaCode;
    }

    public void setBranchSchemaCode(String branchSchemaCode) {
        BranchSchemaCode = branchSchemaCode;
    }
}

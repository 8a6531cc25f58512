/*
 * Holds one payment transaction as strings; Recent_Txn_Adapter reads the branch, group, ticket
 * number, amount, status and Tansactionid from it to fill each list row.
 */
package com.valnovik.kanakadurgachits.Model;

public class RecenttxnModel {
    /**
     * Amount stays text, so the row shows it exactly as stored, and any field left unset appears
     * as "null" after the adapter's label prefix.
     */
    private String ID, Branch, ChitGroup, TicketNo, Amount, Status, Tansactionid;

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

    public String getTicketNo() {
        return TicketNo;
    }

    public void setTicketNo(String ticketNo) {
        TicketNo = ticketNo;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTansactionid() {
        return Tansactionid;
    }

    public void setTansactionid(String tansactionid) {
        Tansactionid = tansactionid;
    }
}

package com.example.adminschool.ac;

/**
 * One row of the account statement, every column already formatted as text.
 */
public class ModelAcStmt {
    /**
     * Final and set once, so a row never changes after it is built; no column is parsed as a
     * number.
     */
    public final String date, billNo, narration, debit, credit, balance, drCr;

    public ModelAcStmt(String date, String billNo, String narration, String debit, String credit, String balance, String drCr) {
        this.date = date;
        this.billNo = billNo;
        this.narration = narration;
        this.debit = debit;
        this.credit = credit;
        this.balance = balance;
        this.drCr = drCr;
    }
}

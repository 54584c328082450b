/*
 * An immutable holder for one complaint in which every field is a string. Department and status
 * each keep an id beside a display name, and the adapter shows the names.
 */
package com.example.adminschool.complain;

/**
 * One complaint as the server lists it.
 */
public class ModelComplain {
    public final String id, adm_id, complain_text, complain_date, department_id, department, status_id, status;

    public ModelComplain(String id, String adm_id, String complain_text, String complain_date, String department_id, String department, String status_id, String status) {
        this.id = id;
        this.adm_id = adm_id;
        this.complain_text = complain_text;
        this.complain_date = complain_date;
        this.department_id = department_id;
        this.department = department;
        this.status_id = status_id;
        this.status = status;
    }
}

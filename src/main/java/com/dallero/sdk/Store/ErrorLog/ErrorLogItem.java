/*
 * Plain data holder for one error log row. The two-argument constructor fills only error and date,
 * so id stays 0 until setId gives it the row's id.
 */
package com.dallero.sdk.Store.ErrorLog;

import com.dallero.sdk.Store.StoreParent;

/**
 * One row of the error log table: an SDK error and when it happened.
 */
public class ErrorLogItem extends StoreParent {
    private int id;
    private String error;
    private String date;

    public ErrorLogItem() {
    }

    public ErrorLogItem(String error, String date) {
        this.error = error;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}

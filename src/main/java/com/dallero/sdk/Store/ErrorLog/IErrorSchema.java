/*
 * Names the error log table and its three columns and builds its CREATE statement, with an
 * autoincrementing integer id and text error and date columns.
 */
package com.dallero.sdk.Store.ErrorLog;

import com.dallero.sdk.Store.Schema;

public interface IErrorSchema extends Schema {

    /*
     * Table Names
     */
    String TABLE_ERROR_LOG = "TABLE_ERROR_LOGS";

    /*
     * Columns
     */
    String KEY_ID = "KEY_ID";
    String KEY_ERROR = "KEY_ERROR";
    String KEY_DATE = "KEY_DATE";

    String CREATE_TABLE_ERROR_LOG = "CREATE TABLE IF NOT EXISTS " + TABLE_ERROR_LOG + " ( "
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_ERROR + " TEXT , "
            + KEY_DATE + " TEXT " + ") ;";

    String[] PACKAGE_COLUMNS = { KEY_ID, KEY_DATE, KEY_ERROR };
}

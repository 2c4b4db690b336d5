package com.dallero.sdk.Store;

/**
 * Gives the SQLite table name a store model works on.
 */
public interface Schema {
    //region Properties
    public String getTableName();
    //endregion
}

/*
 * Error log data operations: add one entry, list all, delete one id or many.
 */
package com.dallero.sdk.Store.ErrorLog;

import java.util.Vector;

public interface IErrorDao {
    boolean addNewErrorLog(ErrorLogItem logItem);

    Vector<ErrorLogItem> getAllLogs();

    void deleteErrorLog(int logId);

    void syncErros(String[] selectedArgs);
}

/*
 * Exercises the error log. Utils.registerErrors stores either a message or an exception together
 * with a timestamp, and syncErros deletes exactly the rows whose ids it is given.
 */
package com.dallero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallero.sdk.Store.ErrorLog.ErrorLogItem;
import com.dallero.sdk.Store.ErrorLog.ErrorLogModel;
import com.dallero.sdk.Store.SqliteDB;
import com.dallero.sdk.Store.Utils;

import org.junit.Test;

import java.util.Vector;

public class ErrorLogTest extends SdkTestCase {

    @Test
    public void keepsEachErrorWithLatinDigits() {
        // The Persian digits in this message must come back as Latin ones.
        Utils.registerErrors(app(), "timeout after ۱۵ s");
        Utils.registerErrors(app(), new IllegalStateException("broken"));

        Vector<ErrorLogItem> logs = SqliteDB.getInstance(app()).getErrorLogModel().getAllLogs();
        assertEquals(2, logs.size());
        assertEquals("timeout after 15 s", logs.get(0).getError());
        // An exception is stored as its message followed by '@' and more text. The stored value
        // doubles as the assertion's failure text, so a mismatch shows it.
        assertTrue(logs.get(1).getError(), logs.get(1).getError().startsWith("broken@"));
        // Dates are stored with the four-digit year first and a 24-hour time.
        assertTrue(logs.get(0).getDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void syncDeletesOnlyTheSentIds() {
        for (int i = 0; i < 3; i++) {
            Utils.registerErrors(app(), "error " + i);
        }
        ErrorLogModel model = SqliteDB.getInstance(app()).getErrorLogModel();
        Vector<ErrorLogItem> logs = model.getAllLogs();

        // Ids are passed as strings. The middle row is left out so the check can tell that only
        // the given ids were deleted.
        model.syncErros(new String[]{logs.get(0).getId() + "", logs.get(2).getId() + ""});

        Vector<ErrorLogItem> left = model.getAllLogs();
        assertEquals(1, left.size());
        assertEquals("error 1", left.get(0).getError());
    }
}

/*
 * Stores a list of ad units sent by the server in the local SQLite database. The input must be a
 * JSON array. Each element is parsed into an AdUnit, stamped with the response date and time kept
 * in ConfigStore, then updated in place, or inserted when no row matched. After the loop
 * updateUnitTime is called with today's date and the current clock time.
 */
package com.dallero.sdk.Connections.AD;

import android.content.Context;

import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Store.Prefs.ConfigStore;
import com.dallero.sdk.Store.SqliteDB;
import com.dallero.sdk.Store.Unit.AdUnit;
import com.dallero.sdk.Store.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class AdUnitHandler {
    private String input;
    private Context context;
    SqliteDB sqLiteDB;

    public AdUnitHandler(Context context, String input) {
        this.context = context;
        this.input = input;
        sqLiteDB = SqliteDB.getInstance(context);
    }

    public void parse() {
        try {
            JSONArray jsonArray = new JSONArray(input);
            for (int i = 0; i < jsonArray.length(); i++) {
                String json = jsonArray.getString(i);
                AdUnit adUnit = new AdUnit();
                adUnit = adUnit.parse(context, json);
                adUnit.setDate(ConfigStore.getResponseDate(context));
                adUnit.setTime(ConfigStore.getResponseTime(context));
                // Units without a positive id are skipped. Update then insert works as an upsert:
                // zero rows changed means the id is new.
                if (adUnit != null && adUnit.getId() > 0) {
                    int rowEfect = sqLiteDB.getUnitModel().updateAdUnit(adUnit);
                    if (rowEfect == 0) {
                        sqLiteDB.getUnitModel().addNewUnit(adUnit);
                    }
                }
            }
            int rowsAffected = sqLiteDB.getUnitModel().updateUnitTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), new SimpleDateFormat("HH:mm:ss").format(new Date()));
            MrLog.printLog("update unit, row affected->" + rowsAffected, 1);
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.registerErrors(context, e);
        }
    }
}

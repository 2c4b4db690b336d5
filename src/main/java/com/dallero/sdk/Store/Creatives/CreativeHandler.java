/*
 * Parses a JSON array of creatives, each an object with an integer "id", a "link" string and a
 * "media_file" array. Each becomes a CreativeItem handed to one shared CreativeDownloader, so the
 * fetch cap and the list of fetched pages span the whole array. The network type is detected once
 * per parse.
 */
package com.dallero.sdk.Store.Creatives;

import android.content.Context;

import com.dallero.sdk.Connections.Network.CheckInternetAccess;
import com.dallero.sdk.Store.Utils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreativeHandler {
    private String input;
    private Context context;

    public CreativeHandler(Context c, String data) {
        this.context = c;
        this.input = data;
    }

    /**
     * A JSONException stops the loop: items already handed over keep downloading, and later ones
     * are skipped.
     */
    public void parse() {


       int networkType = CheckInternetAccess.detectNetworkType(context);
        try {
            CreativeDownloader creativeDownloader = new CreativeDownloader(context,networkType);
            JSONArray array = new JSONArray(input);
            for (int i = 0; i < array.length(); i++) {

                JSONObject current = array.getJSONObject(i);

                CreativeItem item = new CreativeItem();
                item.setCreativeId(current.getInt("id"));
                item.setCreativeLink(current.getString("link"));

                JSONArray mediaArray = current.getJSONArray("media_file");


                Vector<String> links = new Vector<>();
                for (int j = 0; j < mediaArray.length(); j++) {
                    // Each entry is cast to String, so entries must be JSON strings.
                    String val = (String) mediaArray.get(j);
                    links.add(val);
                }

                item.setMediaFiles(links);
                creativeDownloader.tryToDownload(item);
            }

        } catch (JSONException e) {
            Utils.registerErrors(context,e);
        }
    }
}

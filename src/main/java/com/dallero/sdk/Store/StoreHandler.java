package com.dallero.sdk.Store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Connections.Network.MainConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Fetches and caches the start picture, keyed by the last part of its URL.
 */
public class StoreHandler {

    private final static String TAG = "StoreHandler";

    //region startPic

    /*** check the status of start pic file exist
     *
     * @param urlOrFileName
     * @return
     */
    public static File isStartPicExist(Context context, String urlOrFileName) {
        int index = urlOrFileName.lastIndexOf("/");
        String fileName = urlOrFileName.substring(index + 1);
        return FileHandler.canGetStartPicFile(context, fileName);
    }

    /**
     * send request for get start pic
     * check the file exist or no , if not create a new request for it
     * we call for create connection and read inputStream in background
     * @param context
     * @param url
     */
    public static void syncStartPic(Context context, String url) {
        int index = url.lastIndexOf("/");
        String fileName = url.substring(index + 1);
        File sp = FileHandler.canGetStartPicFile(context, fileName);
        if (sp == null) {
            MrLog.printLog("downloading....", 2);
            Connection connection = new Connection(context, url, fileName);
            connection.execute();
        } else
            MrLog.printLog("file already exist", 2);
    }


    /**
     *  this class using for read input stream of startPic in background
     * we call readResponse method for this purpose
     * after that we send string of this method to stringtoFile method for write file
     */
    private static class Connection extends AsyncTask<Void, Void, String> {

        @SuppressLint("StaticFieldLeak")
        private Context mContext;
        private String mUrl;
        private String mFileName;

        Connection(Context context, String url, String fileName) {
            this.mContext = context;
            this.mUrl = url;
            this.mFileName = fileName;
        }

        @Override
        protected String doInBackground(Void... voids) {
            InputStream inputStream = MainConnection.download(mContext, mUrl);
            // null when the picture could not be read whole: nothing is stored then, and a later
            // initialize fetches it again.
            String result = null;
            if (inputStream != null) {
                result = readResponse(inputStream);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                FileHandler.stringToFile(mContext, null, mFileName, result);
            }
        }
    }

    //read input stream and return it as a string, or null when the reading fails
    private static String readResponse(InputStream inputStream) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            String inputStr;
            while ((inputStr = br.readLine()) != null)
                sb.append(inputStr).append('\n');
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    MrLog.printLog(e.getMessage(), 5);
                }
            }

        }
        return sb.toString();
    }
    //endregion

}

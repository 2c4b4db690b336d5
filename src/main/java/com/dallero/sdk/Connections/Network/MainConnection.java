/*
 * Performs blocking HTTP calls with HttpURLConnection: a GET that returns the body as text, a
 * form-encoded POST built from a JSONObject, and a GET that hands back the raw response stream.
 * Only status 200 counts as success. For any other status, the error stream is drained by
 * convertStreamToString into a "Code:…,message:…,url:…,error:…" string, which is recorded through
 * Utils.registerErrors and logged, and null is returned. Exceptions are caught, recorded and
 * logged rather than rethrown. The calls block, so they must run off the main thread, as
 * PrizeRequest does with an AsyncTask.
 */
package com.dallero.sdk.Connections.Network;

import android.content.Context;

import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Store.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class MainConnection {
    /**
     * Package-private GET that reads a 200 body line by line as UTF-8 and appends '\n' after each
     * line, so a body without a trailing newline still gains one. Only a 15-second read timeout is
     * set, so the connect timeout stays at the connection's default.
     */
    static String tryToGetConnect(Context context, String urlSting) {
        String returnData = null;
        try {
            URL url = new URL(urlSting);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setReadTimeout(15 * 1000);
            urlConnection.connect();
            // Any other status, for example 204 or a 3xx that was not followed, takes the error
            // branch and ends with null.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String temp;
                while ((temp = bufferedReader.readLine()) != null) {
                    returnData += temp + "\n";
                }
                bufferedReader.close();
            } else {
                // getErrorStream can be null when there is no error body, so the body is appended
                // only when present. For a 404 the recorded text reads Code:404,message:Not
                // Found,url: followed by the URL, then error: and the body.
                InputStream errorStream = urlConnection.getErrorStream();
                String error = "Code:" +
                        urlConnection.getResponseCode() +
                        ",message:" +
                        urlConnection.getResponseMessage() +
                        ",url:" +
                        urlSting +
                        ",error:";
                if (errorStream != null) {
                    error += convertStreamToString(context, errorStream);
                }
                Utils.registerErrors(context, error);
                MrLog.printLog(error, 5);
                returnData = null;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 12101 ------>>>", 5);
            Utils.registerErrors(context, e);
        } catch (IOException e) {
            e.printStackTrace();
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 13101 ------>>>", 5);
            Utils.registerErrors(context, e);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.registerErrors(context, e);
        }
        return returnData;
    }

    /**
     * Sends items as an application/x-www-form-urlencoded body, with a 20-second connect and
     * 15-second read timeout, and collects a 200 reply as tryToGetConnect does. setDoOutput(true)
     * is what permits getOutputStream, and writing the body opens the connection, so connect() is
     * not called.
     */
    public static String tryToPostConnect(Context context, JSONObject items, String urlString) {
        String returnData = null;
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(15 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // A null items object or a failing get inside getPostDataString throws before any body
            // is written; the generic Exception clause catches it and the method returns null.
            writer.write(getPostDataString(items));

            // The writer is flushed and closed before getResponseCode, so the complete body goes
            // out before the reply is awaited.
            writer.flush();
            writer.close();
            os.close();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String temp;
                while ((temp = bufferedReader.readLine()) != null) {
                    returnData += temp + "\n";
                }
                bufferedReader.close();
                MrLog.printLog("result->" + returnData, 5);
            } else {
                InputStream errorStream = conn.getErrorStream();
                String error = "Code:" +
                        conn.getResponseCode() +
                        ",message:" +
                        conn.getResponseMessage() +
                        ",url:" +
                        urlString +
                        ",error:";
                if (errorStream != null) {
                    error += convertStreamToString(context, errorStream);
                }
                Utils.registerErrors(context, error);
                MrLog.printLog(error, 5);
                returnData = null;
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 14101 ------>>>", 5);
            Utils.registerErrors(context, e);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 12102 ------>>>", 5);
            Utils.registerErrors(context, e);
        } catch (IOException e) {
            e.printStackTrace();
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 13102 ------>>>", 5);
            Utils.registerErrors(context, e);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 15103 ------>>>", 5);
            Utils.registerErrors(context, e);
        }

        return returnData;
    }

    /**
     * On a 200 reply, returns the live response stream unread; the caller then owns it and must
     * read and close it. For any other status, the error stream is read into the recorded message
     * and null is returned. No timeouts are set here.
     */
    public static InputStream download(Context context, String urlString) {
        InputStream returnData = null;
        try {
            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                returnData = urlConnection.getInputStream();
            } else {
                // The error stream passes through returnData only to build the message;
                // convertStreamToString closes it, and returnData is reset afterwards so the
                // consumed stream is not returned.
                returnData = urlConnection.getErrorStream();
                String error = "Code:" +
                        urlConnection.getResponseCode() +
                        ",message:" +
                        urlConnection.getResponseMessage() +
                        ",url:" +
                        urlString +
                        ",error:";
                if (returnData != null) {
                    error += convertStreamToString(context, returnData);
                }
                Utils.registerErrors(context, error);
                MrLog.printLog(error, 5);
                returnData = null;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 12100 ------>>>", 5);
            Utils.registerErrors(context, e);
        } catch (ProtocolException e) {
            e.printStackTrace();
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 14100 ------>>>", 5);
            Utils.registerErrors(context, e);
        } catch (IOException e) {
            e.printStackTrace();
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 13100 ------>>>", 5);
            Utils.registerErrors(context, e);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.registerErrors(context, e);
        }
        return returnData;
    }

    /**
     * Joins the entries of params as key=value pairs separated by '&', URL-encoding key and
     * value.toString() as UTF-8. For example, deviceId 42 and packageName "a b" become
     * deviceId=42&packageName=a+b, in the JSONObject's key iteration order; an empty object yields
     * an empty string.
     */
    private static String getPostDataString(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();
        while (itr.hasNext()) {

            String key = itr.next();
            Object value = params.get(key);

            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));

        }
        MrLog.printLog("items->" + result.toString(), 5);
        return result.toString();
    }

    /**
     * Reads the stream to its end, appending '\n' per line, and closes it in finally even if
     * reading fails; a read error is recorded and the text read so far is returned. No charset is
     * given, so the platform default decodes the bytes.
     */
    private static String convertStreamToString(Context context, InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            Utils.registerErrors(context, e);
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Utils.registerErrors(context, e);
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}

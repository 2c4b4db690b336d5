/*
 * Runs image and icon downloads off the main thread through AsyncTask, and each task fetches its
 * stream with MainConnection.download. Icons are written to storage through FileHandler, but only
 * after an internet check succeeds. Images are decoded either at quarter resolution into an
 * ImageView or at a requested size into an AdObject. Decoding runs in doInBackground, and view or
 * object updates run in onPostExecute on the UI thread.
 */
package com.dallero.sdk.Connections.System;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dallero.sdk.ADView.ADUtils.ErrorCodes;
import com.dallero.sdk.Base.MainProcessor;
import com.dallero.sdk.Connections.AD.AdObject;
import com.dallero.sdk.Connections.Network.CheckInternetAccess;
import com.dallero.sdk.Connections.Network.MainConnection;
import com.dallero.sdk.Connections.Network.NetworkStateListener;
import com.dallero.sdk.Store.FileHandler;
import com.dallero.sdk.Store.Utils;
import com.dallero.sdk.View.Specs.UIHandler;

import java.io.IOException;
import java.io.InputStream;

public class DownloadHandler {

    /**
     * The download starts only when the check reports CODE_HAS_INTERNET_ACCESS; any other code
     * drops the request with no callback.
     */
    public static void getIcons(final Context context, final String url) {
        CheckInternetAccess.checkInternetAccess(context, new NetworkStateListener() {
            @Override
            public void onInternetResponse(int internetCode) {
                if (internetCode == ErrorCodes.CODE_HAS_INTERNET_ACCESS) {
                    downloadIcons(context, url);
                }
            }
        });
    }

    public static void loadImage(final Activity context, final String url, final ImageView destination,
                                 final boolean isStore, final ProgressBar progressBar, boolean isImageLoaded) {
        // A one-element array lets the anonymous task set the flag, because it can capture only
        // final locals.
        final boolean[] isLoaded = {isImageLoaded};
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... param) {
                Bitmap bitmap = null;
                InputStream inputStream = MainConnection.download(context, url);
                if (inputStream != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 4 decodes each side at one quarter. For example, a 1200x800
                    // source becomes 300x200, which is 1/16 of the pixels.
                    options.inSampleSize = 4;
                    // decodeStream returns null for data it cannot decode, so bitmap stays null
                    // and the view is left unchanged.
                    bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Utils.registerErrors(context, e);
                    }
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // The process status is cleared and the progress bar hidden whether or not a
                // bitmap arrived. Only a successful decode sets the image and enables the view.
                MainProcessor.getInstance(context).changeProcessStauts(false);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (bitmap != null) {
                    destination.setImageBitmap(bitmap);
                    destination.setEnabled(true);
                    isLoaded[0] = true;
                }
            }
        }.execute();
    }

    /**
     * This overload decodes to the requested width and height through UIHandler.downloadBitmap and
     * stores the result on the AdObject instead of showing it.
     */
    public static void loadImage(final Context context, final String url, final AdObject adObject,
                                 final int width, final int height) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... param) {
                Bitmap bitmap = null;
                InputStream inputStream = MainConnection.download(context, url);
                if (inputStream != null) {
                    bitmap = UIHandler.downloadBitmap(inputStream, width, height);
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                if (bitmap != null) {
                    // On a failed download the AdObject keeps whatever end picture it already had.
                    adObject.setmEndPic(bitmap);
                }
            }
        }.execute();
    }

    /**
     * The task returns null and has no onPostExecute, so callers get no signal of success or
     * failure.
     */
    private static void downloadIcons(final Context context, final String url) {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... param) {
                InputStream inputStream = MainConnection.download(context, url);

                if (inputStream != null) {
                    FileHandler.writeFile(context, inputStream);
                }
                return null;
            }
        }.execute();
    }
}

/*
 * Downloads ad creatives to local storage. For each item it picks an HTML variant that suits the
 * detected network type, fetches the page on a background task, then fetches the page's media
 * files and rewrites their URLs in the page to local paths before writing the page to disk.
 * tryToDownload checks what is already stored and decides whether to fetch, deleting a lower
 * variant when a higher one is wanted; download does the fetching. Fields hold the state shared
 * across items: the current folder, the chosen suffix, the count of started fetches, and the list
 * of fetched pages with its next slot.
 */
package com.dallero.sdk.Store.Creatives;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Connections.Network.MainConnection;
import com.dallero.sdk.Store.FileHandler;
import com.dallero.sdk.Store.Prefs.ConfigStore;
import com.dallero.sdk.Store.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CreativeDownloader {
    private    Context mContext;
    /**
     * Folder of the creative being handled. Each tryToDownload, download and removeCurrentFiles
     * call rewrites it, so it only holds the latest item's folder.
     */
    private File dir;
    /**
     * Slot in htmlContents that the next fetched page takes. It is advanced only when a page
     * arrives, so it stays equal to the list's size.
     */
    private int index;
    /**
     * Number of HTML fetches started by this instance. Once it reaches
     * ConfigStore.getDownloadCount, no further item is fetched.
     */
    private int threshold;
    /**
     * Suffix put before the file extension of the page and media links: "2G", "3G", or empty for
     * the full version. isDownloadNeeded sets it, and download and downloadMedias read it later.
     */
    private String placementNetworkType = "";
    /**
     * Network type code given by the caller; isDownloadNeeded acts on the values 2, 3, 4 and 0.
     */
    private int networkType;
    /**
     * Fetched pages, each edited in place as its media arrive and then written out.
     */
    ArrayList<String> htmlContents;


    CreativeDownloader(Context context, int net) {
        this.mContext = context;
        index = 0;
        threshold = 0;
        this.networkType = net;
        htmlContents = new ArrayList<>(4);
    }

    /**
     * Creates the creative's folder if needed, looks at what its file directory already holds, and
     * fetches only when a better variant is wanted. Nothing happens once the fetch cap is reached.
     */
    public void tryToDownload(CreativeItem item) {
        FileHandler fileHandler = new FileHandler();

        if (threshold < ConfigStore.getDownloadCount(mContext)) {
            dir = fileHandler.creativeNewFolder(mContext, item.getCreativeId() + "");

            boolean dirExist = dir.exists();
            if (!dirExist) {
                dir.mkdir();
            }
            File dirFile = fileHandler.creativeFileDir(dir);
            String[] list = dirFile.list();
            if (isDownloadNeeded(list, item)) {
                download(item);
            }
        }
    }

    /**
     * Returns whether a fetch is needed and sets placementNetworkType for it; when a lower variant
     * is stored and a higher one is chosen, the stored files are deleted first. Example: a 2G page
     * is stored and networkType is 4, so creativeType is 2; the third branch removes the files,
     * sets an empty suffix and returns true. With a 3G page stored and networkType 2, no branch
     * matches and it returns false.
     */
    private boolean isDownloadNeeded(String[] list, CreativeItem item) {
        boolean res = true;
        // 1: nothing stored, 2: 2G version, 3: 3G version, 4: full version
        int creativeType;
        if (list.length == 0) {
            creativeType = 1;
        } else {
            // Only the first listed file decides the stored variant, by the ending of its name.
            String file = list[0];
            if (file.endsWith("2G.html")) {
                creativeType = 2;
            } else if (file.endsWith("3G.html")) {
                creativeType = 3;
            } else {
                creativeType = 4;
            }
        }
        // On 2G a page is fetched only when nothing is stored; any stored variant is kept.
        if (networkType == 2 && creativeType == 1) {
            placementNetworkType = "2G";
        } else if (networkType == 3 && creativeType < 3) {
            if (creativeType != 1) {
                removeCurrentFiles(item);
            }
            placementNetworkType = "3G";
        } else if ((networkType == 4 || networkType == 0) && creativeType < 4) {
            if (creativeType != 1) {
                removeCurrentFiles(item);
            }
            placementNetworkType = "";
        } else {
            res = false;
        }
        return res;
    }


    /**
     * Deletes the children first, since File.delete removes a directory only when it is empty.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    private void removeCurrentFiles(CreativeItem item) {
        // Removes the whole creative folder, then recreates it with its file and asset
        // subdirectories so that download finds them in place.
        deleteRecursive(dir);
        FileHandler fileHandler = new FileHandler();
        dir = fileHandler.creativeNewFolder(mContext, item.getCreativeId() + "");

        boolean dirExist = dir.exists();
        if (!dirExist) {
            dir.mkdir();
        }
        fileHandler.creativeFileDir(dir);
        fileHandler.creativeAssetsDir(dir);
    }

    /**
     * Fetches the item's page unless its file already exists, counting each started fetch against
     * the cap. On arrival the page goes into htmlContents and its media are fetched. Uses whatever
     * placementNetworkType was last set.
     */
    public void download(CreativeItem creativeItem) {
        FileHandler fileHandler = new FileHandler();

        if (threshold < ConfigStore.getDownloadCount(mContext)) {

            dir = fileHandler.creativeNewFolder(mContext, creativeItem.getCreativeId() + "");

            boolean dirExist = dir.exists();
            if (!dirExist) {
                dir.mkdir();
            }

            File dirFile = fileHandler.creativeFileDir(dir);
            File dirAsset = fileHandler.creativeAssetsDir(dir);
            String fileName = getNameFromUrl(creativeItem.getCreativeLink());
            String dLink = creativeItem.getCreativeLink();

            if (!"".equals(placementNetworkType)) {
                int indexOfDot = creativeItem.getCreativeLink().lastIndexOf(".");
                String replacement = creativeItem.getCreativeLink().substring(indexOfDot);
                dLink = creativeItem.getCreativeLink().replace(replacement, placementNetworkType + replacement);
                fileName = fileName.replace(".", placementNetworkType + ".");
            }
            final File fileToDownload = new File(dirFile, fileName);

            if (!fileToDownload.exists()) {
                // Counted when the fetch starts, not when it succeeds, so pages that fail still
                // use up the cap.
                threshold++;
                final String finalFileName = fileName;
                new HTMLDownloader(mContext, dLink, new LoadCompleteListener() {
                    @Override
                    public void onLoadComplete(String content) {
                        // A page that was not read whole is not stored, so that a later batch
                        // fetches it again.
                        if (content == null) {
                            return;
                        }
                        htmlContents.add(content);
                        // The page's slot is the value of index before it is advanced, so
                        // downloadMedias edits this page's entry.
                        downloadMedias(creativeItem, dirAsset, dirFile, finalFileName, index);
                        index++;
                    }
                }).execute();
            }

        }
    }

    /**
     * Fetches each media file into dirAsset and swaps its remote URL in the stored HTML for the
     * local absolute path. Media already present are neither fetched nor swapped. htmlName already
     * carries the network suffix.
     */
    private void downloadMedias(final CreativeItem creativeItem, final File dirAsset, final File dirFile, final String htmlName, final int index) {
        // Media downloads still running; the HTML is written when the last of them has ended.
        final int[] pending = {0};
        // Each media link gets the same suffix as the page. The suffixed link is both what is
        // fetched and the text that is swapped out of the HTML.
        for (int i = 0; i < creativeItem.getMediaFiles().size(); i++) {
            String currentL = creativeItem.getMediaFiles().get(i);
            if (!"".equals(placementNetworkType)) {
                int indexOfDot = currentL.lastIndexOf(".");
                String replacement = currentL.substring(indexOfDot);
                currentL = currentL.replace(replacement, placementNetworkType + replacement);
            }
            String fileName = getNameFromUrl(currentL);
            File currentFile = new File(dirAsset, fileName);
            MrLog.printLog(creativeItem.getCreativeId() + " //" + i + " //" + currentL + " //" + fileName + " //" + dirAsset);

            if (!currentFile.exists()) {
                final String finalCurrentL = currentL;
                // Counted before execute. The callbacks run on the main thread only after this
                // method returns, so pending cannot reach zero while the loop is still adding.
                pending[0]++;
                new MediaDownloader(mContext, dirAsset, currentL, fileName, new MediaDownloadedListener() {
                    @Override
                    public void onDownloadComplete(File result) {
                        // Null means the media could not be fetched. In that case the HTML keeps
                        // the remote URL.
                        if (result != null) {
                            replace(result, finalCurrentL, htmlContents.get(index), index);
                        }
                        if (--pending[0] == 0) {
                            // Whichever callback brings pending to zero writes the page, with
                            // every successful swap already applied.
                            FileHandler.stringToFile(mContext, dirFile, htmlName, htmlContents.get(index));
                        }
                    }
                }).execute();
            }
        }
        // With no media to fetch, the HTML is written at once.
        if (pending[0] == 0) {
            FileHandler.stringToFile(mContext, dirFile, htmlName, htmlContents.get(index));
        }
    }

    /**
     * Replaces every occurrence of the remote URL in the page with the file's absolute path and
     * stores the result back in the page's slot.
     */
    private void replace(File result, String toReplace, String currentHTML, int index) {
        String path = result.getAbsolutePath();
        String modifiedHTML = currentHTML.replace(toReplace, path);
        htmlContents.set(index, modifiedHTML);
    }

    private String getNameFromUrl(String url) {
        int indexOfSlash = url.lastIndexOf("/");
        return url.substring(indexOfSlash + 1);

    }

    /**
     * Background fetch of one media file into dir under the given name. The listener gets the
     * written File, or null when the connection gave no stream.
     */
    private static class MediaDownloader extends AsyncTask<Void, Void, File> {
        private String mUrl;
        private File dir;
        private String mFileName;
        private Context mContext;
        private MediaDownloadedListener listener;

        public MediaDownloader(Context context, File parent, String url, String filename, MediaDownloadedListener l) {
            this.mContext = context;
            this.mUrl = url;
            this.dir = parent;
            this.mFileName = filename;
            this.listener = l;
        }

        @Override
        protected File doInBackground(Void... voids) {
            InputStream res = MainConnection.download(mContext, mUrl);
            if (res == null) {
                return null;
            } else {
                File htmlFile = FileHandler.writeInputStream(mContext, dir, mFileName, res);
                return htmlFile;
            }
        }

        @Override
        protected void onPostExecute(File res) {
            super.onPostExecute(res);
            // onPostExecute runs on the main thread, so the listener does too.
            listener.onDownloadComplete(res);
        }
    }

    /**
     * Background fetch of one page as text; it is non-static because doInBackground uses the outer
     * readResponse.
     */
    private class HTMLDownloader extends AsyncTask<Void, Void, String> {
        @SuppressLint("StaticFieldLeak")
        private Context mContext;
        private String mUrl;
        private LoadCompleteListener listener;

        HTMLDownloader(Context context, String url, LoadCompleteListener l) {
            this.mContext = context;
            this.mUrl = url;
            this.listener = l;
        }

        @Override
        protected String doInBackground(Void... voids) {
            InputStream res = MainConnection.download(mContext, mUrl);
            // On failure null is delivered, and it takes no slot in htmlContents.
            String out = null;
            if (res != null) {
                out = readResponse(res);
            }
            return out;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            listener.onLoadComplete(res);

        }
    }

    /**
     * Reads the stream line by line into one string and closes the stream in every case. Example:
     * lines "a" and "b" give "a\nb\n", with a trailing newline even when the source had none. Uses
     * the platform default charset.
     */
    private String readResponse(InputStream inputStream) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            String line = null;
            // readLine strips line terminators, so each line gets its "\n" back.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line).append('\n');
            }

        } catch (IOException e) {
            // A page cut short is not a page: null, as for a failed download.
            Utils.registerErrors(mContext,e);
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Utils.registerErrors(mContext,e);
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Called on the main thread with the written file, or null on failure.
     */
    interface MediaDownloadedListener {
        void onDownloadComplete(File result);
    }

    /**
     * Called on the main thread with the page text, or null when it was not fetched or read.
     */
    interface LoadCompleteListener {
        void onLoadComplete(String content);
    }

}

/*
 * Keeps the SDK's files in one private app directory: it downloads a resources zip, unpacks it,
 * checks that four named resources exist and writes streams or strings to files. writeFile
 * replaces the zip and then calls unPackingZip, so the copy always comes before the extraction.
 * Every method finds its root through getRootFile, so they all share the same directory. The
 * per-ad helpers only build or create folder paths under that root and never download anything.
 * canGetZipFile and the start-picture lookup report whether files are already present.
 */
package com.dallero.sdk.Store;

import android.content.Context;

import com.dallero.sdk.Base.MrLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileHandler {

    /**
     * Passed to Context.getDir, which names the folder with an "app_" prefix inside the app's
     * private data area.
     */
    private static String ROOT_FILE = "AWDATCH";

    public static String ic_clear = "ic_clear.png";
    public static String ic_volum_enable = "ic_volum_enable.png";
    public static String ic_volumn_disable = "ic_volumn_disable.png";
    public static String font = "font.ttf";

    private static String ZIP_NAME = "Resources.zip";
    /**
     * canGetZipFile requires each name in this list, so adding a name makes that check fail until
     * a zip provides the file.
     */
    private static String[] icons = {// list of sample files in resources
            ic_clear,
            ic_volum_enable,
            ic_volumn_disable,
            font
    };

    /**
     * Takes ownership of inputStream and closes it in every case. Errors are logged and sent to
     * Utils.registerErrors instead of being thrown. unPackingZip then runs on whatever
     * Resources.zip holds.
     */
    public static void writeFile(Context context, InputStream inputStream) {

        // write the stream to the zip file
        File resources = getRootFile(context);
        File zip = new File(resources, ZIP_NAME);
        if (zip.exists()) {
            zip.delete();
        }
        try {
            OutputStream outputStream = new FileOutputStream(zip);
            try {
                try {
                    // read returns -1 only at end of stream; each chunk writes just the read
                    // count, so a short last read adds no stale bytes.
                    byte[] buffer = new byte[8192];
                    int read = 0;
                    while (true) {
                        read = inputStream.read(buffer);
                        if (read == -1) break;
                        outputStream.write(buffer, 0, read);
                    }
                    outputStream.flush();
                } finally {
                    // Closing here releases the file handle even when a write throws; the outer
                    // catch still logs that failure.
                    outputStream.close();
                }
            } catch (Exception e) {

                MrLog.dalleroLog("<<<------ Exception on Ad : Error 15116 ------>>>", 5);

                Utils.registerErrors(context, e);
            }
        } catch (FileNotFoundException e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 17100 ------>>>", 5);

            Utils.registerErrors(context, e);
        } finally {
            try {
                // The caller's stream is closed here, so the caller must not read from it after
                // writeFile returns.
                inputStream.close();
            } catch (IOException e) {

                MrLog.dalleroLog("<<<------ Exception on Ad : Error 13103 ------>>>", 5);

                Utils.registerErrors(context, e);
            }
        }
        // read Zip file and unPack it
        unPackingZip(context);
    }


    /**
     * Each entry is resolved against the root. Entries that land outside the root are skipped, and
     * files that already exist are left as they are, so a newer zip does not replace an extracted
     * file with the same name.
     */
    private static void unPackingZip(Context context) {
        File resources = getRootFile(context);
        File zipFile = new File(resources, ZIP_NAME);
        try (ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            ZipEntry zipEntry = null;
            byte[] buffer = new byte[1024];
            // The trailing separator stops a sibling folder from matching. For example,
            // ".../app_AWDATCH2/x" does not start with ".../app_AWDATCH/".
            String resourcesPath = resources.getCanonicalPath() + File.separator;

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {

                String fileName = zipEntry.getName();
                File file = new File(resources, fileName);

                // A name such as "../x" resolves to the parent of the root, fails this prefix test
                // and is not written.
                if (!file.getCanonicalPath().startsWith(resourcesPath)) {
                    continue;
                }

                // Existing files keep their current content; only missing names are extracted.
                if (!file.exists()) {

                    file.createNewFile();
                    // An entry cut short is removed, or it would stand for the whole resource.
                    try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        int count = 0;
                        while ((count = zipInputStream.read(buffer)) != -1) fileOutputStream.write(buffer, 0, count);
                    } catch (IOException e) {
                        file.delete();
                        // The rethrow goes to the outer catch, so entries after a failed one are
                        // not extracted in this call.
                        throw e;
                    }
                    // Moves the stream past the current entry before getNextEntry reads the next
                    // header.
                    zipInputStream.closeEntry();

                }
            }

        } catch (IOException e) {

            // This is also reached when Resources.zip is missing or cannot be opened.
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 13104 ------>>>", 5);

            Utils.registerErrors(context,e);
        }
    }

    /**
     * Only builds the path; the file may not exist, so callers check exists() themselves.
     */
    public static File getResource(Context context, String fileName) {
        File resources = getRootFile(context);
        return new File(resources, fileName);
    }


    // check all resources are exist
    public static boolean canGetZipFile(Context context) {

        File resources = getRootFile(context);

        // Returns false at the first missing name and true only when all four files are present.
        for (String icon : icons) {
            File file = new File(resources, icon);
            if (!file.exists()) return false;
        }
        return true;
    }


    /**
     * Every path in this class starts here; getDir normally creates the folder itself, and mkdir
     * is a fallback.
     */
    private static File getRootFile(Context context) {

        File resources = context.getDir(ROOT_FILE, Context.MODE_PRIVATE);
        if (!resources.exists()) {
            resources.mkdir();
        }
        return resources;
    }

    /*** return the folder cache + id_ad,
     * creating the cache folder if needed
     * @param context
     * @param id_ad
     * @return
     */
    public File creativeNewFolder(Context context, String id_ad) {
        File root = getRootFile(context);
        File cache = new File(root, "cache");
        if (!cache.exists()) {
            cache.mkdir();
        }
        // Only the cache folder is created; the ad's own folder is returned as a path for the
        // caller to create.
        File creativeFolder = new File(cache, id_ad);
        return creativeFolder;
    }


    /***  create a folder with file title
     *
     * @param root
     * @return
     */
    public File creativeFileDir(File root) {
        // mkdir creates a single level, so root must already exist; otherwise nothing is made but
        // the path is still returned.
        File file = new File(root, "file");
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }


    /*** create a folder with name of assets
     *
     * @param root
     * @return
     */
    public File creativeAssetsDir(File root) {
        // Same one-level mkdir rule as creativeFileDir, with the folder named "assets".
        File assets = new File(root, "assets");
        if (!assets.exists()) {
            assets.mkdir();
        }
        return assets;
    }


    /*** does the ad exist or no
     * returns the first file in its file folder, or null
     * @param context
     * @param id_ad
     * @return
     */
    public static File isAdFileExists(Context context, String id_ad , String name) {
        // Looks at root/id_ad/name/file and returns null when any of these folders is missing or
        // the last one is empty.
        File root = getRootFile(context);
        File cache = new File(root, id_ad);
        File creativeFolder = new File(cache, name);
        if (creativeFolder.exists()) {
            File files = new File(creativeFolder, "file");
            // listFiles gives no fixed order, so with several files the one returned is not chosen
            // by name.
            if (files.exists() && files.listFiles().length != 0) {
                File[] listFiles = files.listFiles();
                return listFiles[0];
            } else {
                return null;
            }
        } else {
            return null;
        }
    }


    private String getNameFromUrl(String urlOrfileName) {
        int index = urlOrfileName.lastIndexOf("/");
        String fileName = urlOrfileName.substring(index + 1);
        return fileName;
    }

    /**
     * Builds root/id_ad/file without checking that it exists.
     */
    public static File returnFile(Context context, String id_ad ,String file) {
        File root = getRootFile(context);
        File cache = new File(root, id_ad);
        File creativeFolder = new File(cache, file);
        return creativeFolder ;
    }



    //startPic
    static File canGetStartPicFile(Context context, String fileName) {
        MrLog.printLog("canGetStartPicFile: " + fileName, 2);
        File resources = getRootFile(context);
        File file = new File(resources, fileName);
        // Null means the start picture has not been stored under the root yet.
        if (file.exists()) return file;
        else return null;
    }


    /***
     *  call method for write file into the set path
     * @param root
     * @param fileName
     * @param string
     */
    public static void stringToFile(Context context ,File root, String fileName, String string) {
        // A null root means the shared root folder. The file is overwritten and the text is
        // written in the platform default charset. Errors are only printed, and the method returns
        // normally either way.
        MrLog.printLog("stringToFile: " + fileName, 3);
        MrLog.printLog(string);
        OutputStream fos = null;
        OutputStreamWriter outputStreamWriter = null;
        try {
            if (root == null) {
                root = getRootFile(context);
            }
            File file = new File(root, fileName);
            fos = new FileOutputStream(file);
            outputStreamWriter = new OutputStreamWriter(fos);
            outputStreamWriter.write(string);

        } catch (FileNotFoundException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        } finally {

            try {

                // Closing the writer flushes its buffered text into fos before fos is handled
                // below.
                if (outputStreamWriter != null)

                    outputStreamWriter.close();

                if (fos != null) {

                    fos.flush();
                    fos.close();
                }

            } catch (IOException e) {

                e.printStackTrace();
            }
        }
    }

    /***  write a file input stream to file
     *
     * @param root
     * @param fileName
     * @param inputStream
     */
    public static File writeInputStream(Context context, File root, String fileName, InputStream inputStream) {
        // Logs the same folder the null-root fallback below will pick.
        MrLog.printLog((root == null ? getRootFile(context) : root).getAbsolutePath() + "||||" + fileName, 1);
        File generateFile = null;
        try {
            if (root == null) {
                root = getRootFile(context);
            }
            generateFile = new File(root, fileName);
            // The file is kept if it already exists, and FileOutputStream then truncates it before
            // writing.
            if (!generateFile.exists()) {
                generateFile.createNewFile();
            }
            OutputStream outputStream = new FileOutputStream(generateFile);
            try {
                byte[] buffer = new byte[4096];

                int read = 0;
                while (true) {
                    read = inputStream.read(buffer);
                    if (read == -1) break;
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
            } finally {
                outputStream.close();
            }

        } catch (FileNotFoundException e) {
            MrLog.printLog(e.getMessage(), 5);
            e.printStackTrace();
            // A file that was not written whole is not kept, and null tells the caller so.
            generateFile.delete();
            generateFile = null;
        } catch (IOException e) {
            MrLog.printLog(e.getMessage(), 5);
            e.printStackTrace();
            generateFile.delete();
            generateFile = null;
        } finally {
            try {
                // The caller's stream is closed here whether or not the copy succeeded.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // This is the written file, or null after a failure; callers must check for null.
        return generateFile;
    }
}

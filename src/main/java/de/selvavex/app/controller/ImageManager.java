/*
 * Stores downloaded page images on disk and tells NewPageListener instances when a page file is
 * ready. Files live under <root>/selvavex/<userid>/<magID>/<pubID>/<pageNr>.smc or .jpg, with the
 * magazine id looked up through DataManager from the publication id. init must run first: it
 * creates the listener list, keeps MainActivity for the INTERNAL storage root, and reads the user
 * id used in every path. saveImage hands the bytes to an AsyncTask, and its main-thread completion
 * reopens the file for an optional callback and then notifies the listeners.
 */
package de.selvavex.app.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;

import de.selvavex.app._app.AppConfig;
import de.selvavex.app.activities.MainActivity;
import de.selvavex.app.network.RequestManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;

public enum ImageManager {
    INSTANCE;

    /**
     * Each init call creates a new list, so listeners added before a repeated init are dropped.
     * Before init it is null, and notifyNewPageInterfaceList would throw.
     */
    private List<NewPageListener> newPageListenerList;
    private MainActivity mainActivity;
    private SharedPreferences mPref;
    private String userid;

    public void init(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        newPageListenerList = new ArrayList<>();
        mPref = mainActivity.getSharedPreferences("de.norlevex.selvavex", Context.MODE_PRIVATE);
        // Read once here, so paths follow a different user only after init runs again.
        this.userid = mPref.getString("ID", "");
    }

    public boolean isInit() {
        // Treats the manager as initialised once a MainActivity has been stored.
        return mainActivity != null;
    }

    public void notifyNewPageInterfaceList(int pubID, int pageNr, String path) {
        // Calls each listener synchronously, in list order, on the caller's thread.
        for (NewPageListener nl : newPageListenerList)
            nl.newPage(pubID, pageNr, path);
    }


    /**
     * Recursive and depth-first. Children are removed before their directory because File.delete
     * removes only empty directories. Each delete result is ignored.
     */
    public void deleteFiles(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteFiles(child);


        fileOrDirectory.delete();
    }

    /**
     * Walks the tree breadth-first, using the LinkedList as a queue, and adds length() for every
     * entry, directories included. Example: a folder holding a 10-byte file and a subfolder with a
     * 5-byte file totals 10 + length(subfolder) + 5. Returns 0 for null or a path that does not
     * exist.
     */
    public static long getFileSize(File f) {

        long size = 0;
        if (f != null) {
            if (f.exists()) {
                if (f.isDirectory()) {
                    List<File> dirlist = new LinkedList<File>();
                    dirlist.add(f);
                    File tmpF;
                    while (!dirlist.isEmpty()) {
                        tmpF = dirlist.remove(0);
                        if (tmpF.exists()) {
                            File[] listFiles = tmpF.listFiles();
                            // Unreadable directories (null list) and empty ones add nothing and
                            // are skipped.
                            if ((listFiles == null) || (listFiles.length == 0)) {
                                continue;
                            }
                            for (File child : listFiles) {
                                size += child.length();
                                if (child.isDirectory())
                                    dirlist.add(child);
                            }
                        }
                    }
                } else
                    size = f.length();
            }
        }
        return size;
    }

    public boolean checkIfFileExists(int pubID, int pageNr, imageType type) {
        File tmpFile = generateOrGetFileonPath(DataManager.INSTANCE.getMagIdByPublicationId(pubID), pubID, pageNr, type);
        // Besides reporting, an existing file whose path lacks "thumb" also triggers a listener
        // notification, as if the page had just arrived.
        if (tmpFile.exists()) {
            if (!tmpFile.getAbsolutePath().contains("thumb"))
                notifyNewPageInterfaceList(pubID, pageNr, tmpFile.getAbsolutePath());
            return true;
        }
        return false;
    }

    public File generateOrGetFileonPath(int magID, int pubID, int pageNr, imageType type) {

        // Only pageNr sets the name; for example, page 7 becomes "7.smc" when encrypted saving is
        // on, otherwise "7.jpg".
        String filename = (AppConfig.SAVE_IMAGES_ENCRYPTED) ? pageNr + ".smc" : pageNr + ".jpg";
        File path = getStoragePath();
        File dir = new File(path.getAbsolutePath() + "/" + userid + "/" + magID + "/" + pubID);
        File file = new File(dir, filename);

        // Creates the directory chain even for pure lookups; the mkdirs result is ignored.
        dir.mkdirs();

        return file;
    }

    /**
     * The root is the app data dir or external storage plus "/selvavex". INTERNAL needs
     * init, because it reads mainActivity.
     */
    public File getStoragePath() {
        String retString = null;
        switch (AppConfig.SAVE_TYPE) {
            case INTERNAL:
                // Reads mainActivity, so INTERNAL storage needs init first.
                retString = mainActivity.getApplicationInfo().dataDir;
                break;
            case EXTERNAL:
                retString = Environment.getExternalStorageDirectory().toString();
                break;
        }
        return new File(retString + "/selvavex");
    }

    public boolean saveImage(byte[] encData, int pubID, int pageNr, imageType type, RequestManager.onBitmapSuccessListener onBitmapSuccessListener) {

        File file = generateOrGetFileonPath(DataManager.INSTANCE.getMagIdByPublicationId(pubID), pubID, pageNr, type);

        // AsyncTask.execute must be called from the main thread.
        saveImageTask task = new saveImageTask(file, encData, pubID, pageNr, onBitmapSuccessListener);
        task.execute();

        // Returns true once the task is scheduled; whether the write worked shows only through the
        // callback and the listeners.
        return true;
    }

    /**
     * Returns null when the file does not exist or opening fails. Otherwise the caller gets an
     * open stream of the raw file bytes and must close it.
     */
    public InputStream getImageInputStream(int pubID, int pageNr, imageType type) {
        FileInputStream fin = null;
        int magID = DataManager.INSTANCE.getMagIdByPublicationId(pubID);
        try {
            File tmpFile = generateOrGetFileonPath(magID, pubID, pageNr, type);
            if (tmpFile.exists()) {
                if (AppConfig.SAVE_IMAGES_ENCRYPTED) {
                    fin = new FileInputStream(tmpFile);
                } else {
                    fin = new FileInputStream(tmpFile);
                }
            }
            return fin;
        } catch (Exception ex) {
            Timber.e("Exception" + ex.getLocalizedMessage());
            return null;
        }
    }


    /**
     * doInBackground writes on a worker thread; onPostExecute runs on the main thread, where the
     * callback and listeners are called.
     */
    private class saveImageTask extends AsyncTask<Void, Integer, Boolean> {

        File file;
        byte[] encData;
        Integer pubId;
        Integer pageNr;
        RequestManager.onBitmapSuccessListener onBitmapSuccessListener;


        public saveImageTask(File file, byte[] encData, Integer pubId, Integer pageNr, RequestManager.onBitmapSuccessListener onBitmapSuccessListener) {
            this.file = file;
            this.encData = encData;
            this.pubId = pubId;
            this.pageNr = pageNr;
            this.onBitmapSuccessListener = onBitmapSuccessListener;
        }

        protected Boolean doInBackground(Void... nothing) {
            // An existing file is kept, not overwritten, and counts as success, so the callback
            // and listeners still fire.
            if (file.exists()) {
                return true;
            }
            // try-with-resources closes both streams on success and on failure; any exception
            // makes the task report false.
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                bos.write(encData);
                bos.flush();

            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
            return true;
        }

        protected void onPostExecute(Boolean success) {
            if (success && !file.getAbsolutePath().contains("thumb")) {

                if (onBitmapSuccessListener != null) {
                    try {
                        // Reopens the saved file as an HQ stream for the callback. Exceptions from
                        // this are caught so the listener notification below still runs.
                        onBitmapSuccessListener.onBitmapSuccess(getImageInputStream(pubId, pageNr, imageType.HQ));
                    } catch (Exception ex) {
                        Timber.e("new Reader FileNotFoundException");
                        ex.printStackTrace();
                    }
                }
                notifyNewPageInterfaceList(pubId, pageNr, file.getAbsolutePath());
            }
        }
    }

    /**
     * AppConfig.SAVE_TYPE picks one of these as the root in getStoragePath.
     */
    public enum saveType {
        INTERNAL,
        EXTERNAL
    }

    public enum imageType {
        THUMB,
        HQ,
        BEST
    }

    /**
     * Gets the publication id, page number and absolute file path of a page that is ready on disk.
     */
    public interface NewPageListener {
        void newPage(int pubID, int pageNr, String path);
    }

}

/*
 * Deletes cached files whenever an intent is sent to this service, walking the "ProDealer"
 * directory that Utils resolves inside the app cache. IntentService runs onHandleIntent on its
 * worker thread, so the recursive walk does not block the main thread.
 */
package com.lanrono.prodealer.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.nornelio.utils.Utils;
import com.nornelio.utils.When;

import java.io.File;

/**
 * The Class CacheCleanerService.
 */
public class CacheCleanerService extends IntentService {

    /** The Constant SERVICE_NAME. */
    private static final String SERVICE_NAME = CacheCleanerService.class.getSimpleName();

    /**
     * Instantiates a new cache cleaner service.
     */
    public CacheCleanerService() {
        super(SERVICE_NAME);
    }

    /*
     * (non-Javadoc)
     * @see android.app.IntentService#onHandleIntent(android.content.Intent)
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        Log.d("SERVICE", "Service started!");

        // A null result is tolerated because the walk ignores null.
        final File dir =
            Utils.getInCacheDirectory(getBaseContext(), "ProDealer", null);
        deleteFileOrDirFiles(dir);

        Log.d("SERVICE", "Service stoped!");
    }

    /**
     * Delete files from file or dir.
     * 
     * @param dirOrFile
     *            the dir or file
     */
    private void deleteFileOrDirFiles(final File dirOrFile) {
        // Files are deleted but directories are kept: for ProDealer/a.jpg and ProDealer/x/b.jpg
        // both files go, while ProDealer and x remain.
        if (When.notNull(dirOrFile)) {
            if (dirOrFile.isDirectory()) {
                // list() gives null when the directory cannot be read, and then nothing beneath it
                // is touched.
                final String[] children = dirOrFile.list();
                if (When.notNull(children)) {
                    for (final String child : children) {
                        deleteFileOrDirFiles(new File(dirOrFile, child));
                    }
                    return;
                }
            } else {
                dirOrFile.delete();
            }
        }
    }
}

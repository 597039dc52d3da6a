/*
 * Opens and then closes an ImportDB while handling the intent, so whatever openDatabase does runs
 * on the IntentService worker thread, off the main thread.
 */
package com.exception.jkao.service;

import android.app.IntentService;
import android.content.Intent;

import com.exception.jkao.common.util.ImportDB;

public class ImportCityService extends IntentService {
    public ImportCityService() {
        super("ImportCityService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ImportDB importDb = new ImportDB(this);
        importDb.openDatabase();
        importDb.closeDatabase();

    }
}

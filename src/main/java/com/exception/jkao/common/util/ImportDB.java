/*
 * Copies the bundled citys.db asset into the app's databases folder the first time the database is
 * opened, then opens that file with SQLiteDatabase. The no-argument openDatabase keeps the handle
 * in the database field, which closeDatabase closes, so closeDatabase needs that call first. File
 * and IO errors are logged and return null.
 */
package com.exception.jkao.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.exception.jkao.common.base.BaseApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 类描述：导入数据库的工具类
 */

public class ImportDB {
    /**
     * 需要导入的数据库
     */
    public static final String DB_NAME = "citys.db";
    /**
     * 应用的包名
     */
    public static final String PACKAGE_NAME = BaseApplication.getContext()
            .getPackageName();

    /**
     * The database is stored in the app's private databases folder (the app's data folder can move, so it is asked for).
     */
    public static String dbPath() {
        return BaseApplication.getContext().getDatabasePath(DB_NAME).getParent();
    }

    public Context context;
    /**
     * 数据库对象
     */
    private SQLiteDatabase database;
    /**
     * 缓存大小
     */
    private final int BUFFER_SIZE = 400000;

    /**
     * ImportDB的构造函数
     *
     * @param context
     */
    public ImportDB(Context context) {
        this.context = context;
    }

    public SQLiteDatabase openDatabase() {
        this.database = openDatabase(dbPath() + "/" + DB_NAME);
        return database;
    }

    public SQLiteDatabase openDatabase(String dbfile) {

        try {
            // The asset is copied only when no file exists at that path, so a file already there
            // is opened as it is.
            if (!(new File(dbfile).exists())) {
                // 判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库
                File path = new File(dbPath());
                if (!path.exists()) {
                    path.mkdir();
                }
                InputStream is = this.context.getAssets().open(DB_NAME);
                // 欲导入的数据库
                FileOutputStream fos = new FileOutputStream(dbfile);
                // Copies in 400000-byte chunks until read returns -1 at the end of the asset.
                byte[] buffer = new byte[BUFFER_SIZE];
                int count;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }
            // Set on every call that gets past the copy step, whether or not a copy happened.
            HnPrefUtils.setBoolean("cityDb",true);
            return SQLiteDatabase.openOrCreateDatabase(dbfile,
                    null);
        } catch (FileNotFoundException e) {
            HnLogUtils.e("Database", "File not found");
            e.printStackTrace();
        } catch (IOException e) {
            HnLogUtils.e("Database", "IO exception");
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isExist() {
        // Checks only the default path, not a path passed to openDatabase(String).
        return (new File(dbPath() + "/" + DB_NAME).exists());
    }

    public void closeDatabase() {
        this.database.close();
    }
}

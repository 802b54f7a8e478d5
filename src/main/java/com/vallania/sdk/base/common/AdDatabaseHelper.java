/*
 * Keeps one shared SQLite helper for an ad database whose version-1 schema holds a campaign table
 * and an event-tracking table. getInstance builds the helper lazily from the application context,
 * using double-checked locking on a volatile field. onCreate creates both tables only when the
 * database is open and writable, and it logs SQL failures instead of throwing them. onUpgrade only
 * logs the version change.
 */
package com.vallania.sdk.base.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vallania.sdk.ads.banner.AdLogUtil;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.logging.log.DeveloperLog;

/**
 * 表结构升级流程：
 * 第一步：onCreate方法中创建表
 * 第二步：onUpgrade方法中设置升级策略；升级DATABASE_VERSION。
 */
public final class AdDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Volatile, so a thread that skips the lock and sees a non-null value also sees a fully built
     * helper.
     */
    public static volatile AdDatabaseHelper instance;

    private static final String DATABASE_NAME = "vallania_ad.db";// 数据库名称定义
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing files, while onCreate
     * runs only for a new database file.
     */
    private static final int DATABASE_VERSION = 1;// 数据库版本定义

    /**
     * Returns null while no instance exists and the context passed is null; a later call with a
     * context still creates it.
     */
    public static AdDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AdDatabaseHelper.class) {
                // Checked again under the lock so two threads that both saw null build only one
                // helper.
                if (instance == null && context != null) {
                    instance = new AdDatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public AdDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {

        //避免数据库出现异常，数据库操作可用性检查
        try {
            if (db == null || !db.isOpen()) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        try {
            if (db.isReadOnly()) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        // Both statements share one try, so if the campaign table fails the track table is not
        // attempted; IF NOT EXISTS lets a rerun pass over tables that already exist.
        try {
            // Campaign表
            db.execSQL("CREATE TABLE IF NOT EXISTS zm_campaign " +
                    "(" +
                    "campaign_id TEXT PRIMARY KEY," +
                    "unit_id TEXT NOT NULL," +
                    "ad_type TEXT NOT NULL," +
                    "ad_group_id TEXT NOT NULL," +
                    "bundle TEXT NOT NULL," +
                    "campaign_status INTEGER DEFAULT 0," +
                    "extend_type INTEGER DEFAULT 0," +
                    "create_time INTEGER," +
                    "expire INTEGER," +
                    "price REAL," +
                    "campaign_data TEXT," +
                    "is_hb INTEGER DEFAULT 0" +
                    ")");

            // Track表
            db.execSQL("CREATE TABLE IF NOT EXISTS zm_track " +
                            "(" +
                            "event_id TEXT PRIMARY KEY," +
                            "track_event_type INTEGER DEFAULT 0," +
                            "event_name TEXT NOT NULL DEFAULT ''," +
                            "session_id TEXT NOT NULL DEFAULT ''," +
                            "event_status INTEGER ," +
                            "event_priority INTEGER," +
                            "event_storage_time INTEGER," +
                            "event_data TEXT NOT NULL," +
                            "is_hb INTEGER DEFAULT 0" +
                    ")");
        } catch (Exception e) {
            // The exception is swallowed, so callers of onCreate never see a schema failure.
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, AdLogUtil.concat("    >> [MATDBHelper] onCreate Failed: ", e));
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DeveloperLog.LogD("MATDBHelper", "Upgrading database from version " + oldVersion + " to " + newVersion);
    }

}

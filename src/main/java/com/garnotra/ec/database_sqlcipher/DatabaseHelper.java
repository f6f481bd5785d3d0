/*
 * Stores push box messages in one table and reads, adds and prunes them by package and timestamp.
 * A single process-wide instance holds the passphrase read from private preferences. Each public
 * method is synchronized on that instance and opens the database with the passphrase on every
 * call.
 */
package com.garnotra.ec.database_sqlcipher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.garnotra.ec.data.PushBoxItem;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The push box database, encrypted with SQLCipher under a key made once per install.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TABLE = "push_box";
    private static DatabaseHelper instance;
    private final String key;

    public DatabaseHelper(Context context) {
        super(context, "pushbox.db", null, 1);
        // Native libraries must be loaded before any database is opened, so this runs before any
        // getWritableDatabase(key) call.
        SQLiteDatabase.loadLibs(context);
        android.content.SharedPreferences prefs = context.getSharedPreferences("pushbox_db", Context.MODE_PRIVATE);
        // commit writes synchronously, so the getString on the next line already sees the new key;
        // later constructions find it and reuse the same passphrase for the existing file.
        if (!prefs.contains("key")) prefs.edit().putString("key", UUID.randomUUID().toString()).commit();
        key = prefs.getString("key", null);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        // Holding the application context keeps this long-lived instance from pinning an activity.
        if (instance == null) instance = new DatabaseHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, package_id INTEGER, member_id TEXT, title TEXT,"
                + " message TEXT, is_read INTEGER, time INTEGER, push_id TEXT, target TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** values: {after timestamp, package id, member id}; the rows of that member or of nobody, oldest first. */
    public synchronized ArrayList<PushBoxItem> selectItems(String[] values) {
        ArrayList<PushBoxItem> items = new ArrayList<>();
        // Arguments bind in order as strings, so {"1000", "3", "m1"} returns rows after time 1000
        // for package 3 whose member_id is null, empty or "m1"; id breaks ties between equal
        // times.
        try (Cursor c = getWritableDatabase(key).rawQuery("SELECT package_id, member_id, title, message, is_read, time, push_id, target FROM " + TABLE
                + " WHERE time > ? AND package_id = ? AND (member_id IS NULL OR member_id = '' OR member_id = ?) ORDER BY time, id", values)) {
            while (c.moveToNext()) {
                // Column indexes follow the SELECT list; is_read becomes true for any non-zero
                // value, and a null target becomes "".
                items.add(new PushBoxItem(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4) != 0, c.getLong(5),
                        c.getString(6), c.isNull(7) ? "" : c.getString(7)));
            }
        }
        return items;
    }

    public synchronized void insertItem(PushBoxItem item) {
        ContentValues row = new ContentValues();
        row.put("package_id", item.getPackageId());
        row.put("member_id", item.getMemberId());
        row.put("title", item.getTitle());
        row.put("message", item.getMessage());
        // Stored as 1 or 0 so that the != 0 test in selectItems reads it back.
        row.put("is_read", item.isRead() ? 1 : 0);
        row.put("time", item.getTime());
        row.put("push_id", item.getPushId());
        row.put("target", item.getTarget());
        getWritableDatabase(key).insert(TABLE, null, row);
    }

    /** values: {before timestamp, package id}; the number of rows deleted. */
    public synchronized int deleteItems(String[] values) {
        // The bound is exclusive, so rows at exactly values[0] are kept; the package filter leaves
        // other packages' rows untouched.
        return getWritableDatabase(key).delete(TABLE, "time < ? AND package_id = ?", values);
    }
}

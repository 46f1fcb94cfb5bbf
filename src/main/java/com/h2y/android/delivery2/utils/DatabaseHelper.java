/*
 * Keeps a local contact book in SQLite as three tables of the same shape. The tables are created
 * together. On a version change they are dropped and recreated together, which discards every
 * stored contact. Insert and getAll work on one named table, while delete removes matching rows
 * from all tables.
 */
package com.h2y.android.delivery2.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 通讯录数据库：charge（负责人）、staff（门店）、customer（客户）三张表，每张 _id, name, phone
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "address_book.db";
    private static final int DB_VERSION = 1;

    /**
     * This array drives onCreate, onUpgrade and delete. A name added here only becomes a table on
     * existing installs if DB_VERSION is raised, because onCreate runs once per database.
     */
    private static final String[] TABLES = {"charge", "staff", "customer"};

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, phone TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    /**
     * 向 table 表加一条联系人
     */
    public void insert(String name, String phone, String table) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("phone", phone);
        getWritableDatabase().insert(table, null, values);
    }

    /**
     * table 表的所有联系人，按 orderBy 排序（如 "_id desc"）
     */
    public Cursor getAll(String table, String orderBy) {
        // The caller owns the returned Cursor and must close it. A null orderBy leaves the row
        // order to SQLite.
        return getReadableDatabase().query(table, null, null, null, null, null, orderBy);
    }

    /**
     * 从每张表删除这个联系人（name 或 phone 为 null 时匹配空值）
     */
    public void delete(String name, String phone) {
        String where;
        String[] args;
        // In SQL, "= ?" never matches NULL, so each null argument needs its own IS NULL clause.
        // For example, delete("张三", null) uses "name = ? AND phone IS NULL" with args {"张三"}.
        if (name == null && phone == null) {
            where = "name IS NULL AND phone IS NULL";
            args = null;
        } else if (name == null) {
            where = "name IS NULL AND phone = ?";
            args = new String[]{phone};
        } else if (phone == null) {
            where = "name = ? AND phone IS NULL";
            args = new String[]{name};
        } else {
            where = "name = ? AND phone = ?";
            args = new String[]{name, phone};
        }
        SQLiteDatabase db = getWritableDatabase();
        // Matching rows are removed from every table, even if the contact was only inserted into
        // one of them.
        for (String table : TABLES) {
            db.delete(table, where, args);
        }
    }
}

/*
 * A single SQLiteOpenHelper over one file, with two tables: account, keyed by area code and phone,
 * and pay_order, holding only order numbers. init builds the one instance, and getInstance returns
 * null until it has run. saveAccounts rewrites the whole account table in one transaction, and
 * loadAccounts reads it back newest first.
 */
package com.belvaza.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvaza.sdk.model.AccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts remembered on this device and the pay orders still waiting for a result, kept in
 * a SQLite database. init must run before getInstance.
 */
public class AccountDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "belvaza_sdk.db";
    private static final String TABLE_ACCOUNT = "account";
    private static final String TABLE_PAY_ORDER = "pay_order";
    /**
     * The field is static and unsynchronised. After the first init, later init calls are ignored,
     * even with another context.
     */
    private static AccountDatabase instance;

    private AccountDatabase(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static void init(Context context) {
        if (instance == null) {
            // The application context is used so the helper never keeps an activity alive.
            instance = new AccountDatabase(context.getApplicationContext());
        }
    }

    public static AccountDatabase getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key allows one row per area code and phone pair. The password, token and
        // time columns may be null.
        db.execSQL("CREATE TABLE " + TABLE_ACCOUNT + " (area_code INTEGER NOT NULL, phone TEXT NOT NULL,"
                + " password TEXT, token TEXT, last_login_time INTEGER, PRIMARY KEY (area_code, phone))");
        db.execSQL("CREATE TABLE " + TABLE_PAY_ORDER + " (order_no TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 读取保存的账号，最近登录的在前
     */
    public List<AccountInfo> loadAccounts() {
        List<AccountInfo> accounts = new ArrayList<>();
        // Rows with equal last_login_time values come back in an unspecified order.
        Cursor cursor = getReadableDatabase().query(TABLE_ACCOUNT,
                new String[]{"area_code", "phone", "password", "token", "last_login_time"},
                null, null, null, null, "last_login_time DESC");
        while (cursor.moveToNext()) {
            AccountInfo account = new AccountInfo();
            // The indices follow the projection array: 0 is area_code and 4 is last_login_time.
            account.setAreaCode(cursor.getInt(0));
            account.setPhone(cursor.getString(1));
            account.setPassword(cursor.getString(2));
            account.setToken(cursor.getString(3));
            account.setLastLoginTime(cursor.getLong(4));
            accounts.add(account);
        }
        cursor.close();
        return accounts;
    }

    /**
     * 用列表替换保存的全部账号
     */
    public void saveAccounts(List<AccountInfo> accounts) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Because the delete runs inside the transaction, a failure rolls back to the old
            // list. An empty list clears every account.
            db.delete(TABLE_ACCOUNT, null, null);
            for (AccountInfo account : accounts) {
                ContentValues values = new ContentValues();
                values.put("area_code", account.getAreaCode());
                values.put("phone", account.getPhone());
                values.put("password", account.getPassword());
                values.put("token", account.getToken());
                values.put("last_login_time", account.getLastLoginTime());
                // If the list holds the same area code and phone twice, the later entry replaces
                // the earlier one.
                db.insertWithOnConflict(TABLE_ACCOUNT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Without this mark, endTransaction rolls back both the delete and the inserts.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAccount(int areaCode, String phone) {
        // The area code is bound as text. SQLite converts it for the INTEGER column, so 86 matches
        // "86". An absent account deletes nothing.
        getWritableDatabase().delete(TABLE_ACCOUNT, "area_code = ? AND phone = ?",
                new String[]{String.valueOf(areaCode), phone});
    }

    /**
     * 未完成的支付订单，没有时为空列表
     */
    public List<PayOrderRecord> getPayOrders() {
        List<PayOrderRecord> records = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_PAY_ORDER, new String[]{"order_no"},
                null, null, null, null, null);
        while (cursor.moveToNext()) {
            // Each record carries only the order number, the table's one column.
            records.add(new PayOrderRecord(cursor.getString(0)));
        }
        cursor.close();
        return records;
    }
}

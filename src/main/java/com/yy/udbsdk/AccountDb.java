/*
 * Keeps saved login accounts in an SQLite file on external storage, one row per user name holding
 * the numeric ids as text, a Base64Util-encoded session key and a last-modified time. Every public
 * operation opens the database through openDatabase, runs its statement or query, and then closes
 * it again. This means the static handle is only non-null while one call is in progress. Writes
 * build SQL text from quoted values, reads turn each row back into an AccountInfo, and
 * findLatestAccount picks the row with the largest lastModify. When the storage folder or file
 * cannot be created, the reason is kept for getLastError.
 */
package com.yy.udbsdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

class AccountDb {
    /**
     * Shared by all methods; it is null between calls because each public method closes it before
     * returning.
     */
    private static SQLiteDatabase database = null;
    /**
     * Set only when the directory or file cannot be created and never cleared on a later success,
     * so it can describe an earlier failure.
     */
    private static String lastError = "";

    // 打开数据库，如果打开失败(存储卡异常/不存在/没有空间), 返回false
    private static boolean openDatabase() {
        // An already open handle is reused instead of opening a second connection.
        if (database != null) {
            return true;
        }
        // The database lives in a hidden ".udb" folder under "yy" at the root of external storage;
        // mkdirs also creates any missing parent folders.
        String dir = getExternalDir() + "/" + "yy/.udb";
        String dbfile = dir + "/" + "sso.dat";

        File file = new File(dir);
        if (!file.exists()) {
            if (file.mkdirs() == false) {
                lastError = "create database dir failed";
                return false;
            }
        }
        file = new File(dbfile);
        // The table is created only when this call made the empty file itself; an existing file is
        // assumed to already hold the table.
        boolean new_file = false;
        if (!file.exists()) {
            new_file = true;
            try {
                if (!file.createNewFile()) {
                    lastError = "create database file failed";
                    return false;
                }
            } catch (IOException e) {
                lastError = "create database file failed" + "(" + e.getMessage() + ")";
                return false;
            }
        }
        // openOrCreateDatabase accepts the zero-length file just created and turns it into a
        // database.
        database = SQLiteDatabase.openOrCreateDatabase(file, null);
        if (new_file) {
            database.execSQL("create table udb_account"
                    + "(uname NVARCHAR(16) PRIMARY KEY,yyid TEXT,yyuid TEXT,"
                    + "uid TEXT,session_key TEXT,lmodify timestamp)");
        }
        return true;
    }

    /**
     * The handle is reset to null even if it was already null, so the next openDatabase always
     * opens a fresh connection.
     */
    private static void closeDatabase() {
        if (database != null) {
            database.close();
        }
        database = null;
    }

    /**
     * Copies the fields across one by one; lastModify is stored as given, so the caller must set
     * it beforehand.
     */
    public static boolean save(AccountInfo account) {
        return saveAccount(account.uname,
                account.udbuid, account.yyuid, account.yyid,
                account.sessionKey, account.lastModify);
    }

    /**
     * "replace into" overwrites any row with the same uname, which is the primary key, so saving
     * twice leaves one row holding the newer values. Numbers go through Long.toString, so a yyid
     * of 42 is stored as '42'. A null session key is stored as an empty string.
     */
    public static boolean saveAccount(String uname, long udbuid,
            long yyuid, long yyid, byte[] session_key, long last_modify) {
        String save_session_key = "";
        if (session_key != null) {
            save_session_key = Base64Util.encode(session_key);
        }
        // Only uname passes through escapeSql; a name like o'k is written as o''k inside the
        // quotes.
        String sql = "replace into udb_account(uname,yyid,yyuid,uid,session_key,lmodify)values('"
                + escapeSql(uname)
                + "'," + "'" + Long.toString(yyid) + "',"
                + "'" + Long.toString(yyuid) + "'," + "'"
                + Long.toString(udbuid) + "'," + "'"
                + save_session_key + "'," + "'"
                + Long.toString(last_modify) + "'" + ")";
        // The SQL is built before opening, so a failed open returns false with lastError set and
        // nothing written.
        if (!openDatabase()) {
            return false;
        }
        database.execSQL(sql);
        closeDatabase();
        return true;
    }

    /**
     * At most one row is removed since uname is the key; true is returned even when no row
     * matched.
     */
    public static boolean delete(String uname) {
        String sql = "delete from udb_account where uname='"
                + escapeSql(uname) + "'";
        if (!openDatabase()) {
            return false;
        }
        database.execSQL(sql);
        closeDatabase();
        return true;
    }

    /**
     * Passes uname as a bound argument, so no escaping is needed here. Returns null when storage
     * cannot be opened or no row matches.
     */
    public static AccountInfo findAccount(String uname) {
        if (!openDatabase()) {
            return null;
        }
        // The finally block closes the database on every exit, including the early null returns.
        try {
            Cursor cursor = null;
            String sql = "select * from udb_account where uname = ?";
            cursor = database.rawQuery(sql, new String[] { uname });
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst() == false) {
                cursor.close();
                return null;
            }
            AccountInfo account = new AccountInfo();
            account.uname = cursor.getString(cursor
                    .getColumnIndex("uname"));
            // A stored value that is not a valid long, such as an empty string, is read as 0
            // instead of failing the lookup.
            try {
                account.yyid = Long.parseLong(cursor.getString(cursor
                        .getColumnIndex("yyid")));
            } catch (NumberFormatException e) {
                account.yyid = 0;
            }
            try {
                account.yyuid = Long.parseLong(cursor.getString(cursor
                        .getColumnIndex("yyuid")));
            } catch (NumberFormatException e) {
                account.yyuid = 0;
            }
            try {
                account.udbuid = Long.parseLong(cursor.getString(cursor
                        .getColumnIndex("uid")));
            } catch (NumberFormatException e) {
                account.udbuid = 0;
            }
            String sessionkey = cursor.getString(cursor
                    .getColumnIndex("session_key"));
            // An empty string marks "no key", matching how saveAccount stores a null key.
            if (sessionkey.length() > 0) {
                account.sessionKey = Base64Util.decode(sessionkey);
            } else {
                account.sessionKey = null;
            }
            try {
                account.lastModify = Long.parseLong(cursor.getString(cursor
                        .getColumnIndex("lmodify")));
            } catch (NumberFormatException e) {
                account.lastModify = 0;
            }
            cursor.close();
            return account;
        } finally {
            closeDatabase();
        }
    }

    /**
     * Returns a raw ArrayList of AccountInfo in the order the query yields them. Null means
     * storage or query failure, while an empty list means there are no saved accounts.
     */
    public static ArrayList listAccounts() {
        if (!openDatabase()) {
            return null;
        }
        ArrayList accounts = new ArrayList();
        try {
            String sql = "select * from udb_account";
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor == null) {
                return null;
            }
            // Each row is decoded the same way as in findAccount: unparsable numbers become 0 and
            // an empty session key becomes null.
            while (cursor.moveToNext()) {
                AccountInfo account = new AccountInfo();
                account.uname = cursor.getString(cursor
                        .getColumnIndex("uname"));
                try {
                    account.yyid = Long.parseLong(cursor.getString(cursor
                            .getColumnIndex("yyid")));
                } catch (NumberFormatException e) {
                    account.yyid = 0;
                }
                try {
                    account.yyuid = Long.parseLong(cursor.getString(cursor
                            .getColumnIndex("yyuid")));
                } catch (NumberFormatException e) {
                    account.yyuid = 0;
                }
                try {
                    account.udbuid = Long.parseLong(cursor.getString(cursor
                            .getColumnIndex("uid")));
                } catch (NumberFormatException e) {
                    account.udbuid = 0;
                }
                String sessionkey = cursor.getString(cursor
                        .getColumnIndex("session_key"));
                if (sessionkey.length() > 0) {
                    account.sessionKey = Base64Util.decode(sessionkey);
                } else {
                    account.sessionKey = null;
                }
                try {
                    account.lastModify = Long.parseLong(cursor.getString(cursor
                            .getColumnIndex("lmodify")));
                } catch (NumberFormatException e) {
                    account.lastModify = 0;
                }
                accounts.add(account);
            }
            cursor.close();
            return accounts;
        } finally {
            closeDatabase();
        }
    }

    /**
     * Scans the list once, replacing the candidate only on a strictly greater lastModify, so on a
     * tie the earlier row wins. For example, times 5, 9 and 9 select the second entry. Returns
     * null when the list is null or empty.
     */
    public static AccountInfo findLatestAccount() {
        ArrayList accounts = listAccounts();
        if (accounts == null) {
            return null;
        }
        if (accounts.size() == 0) {
            return null;
        }
        AccountInfo lastAccount = (AccountInfo) accounts.get(0);
        for (Object obj : accounts) {
            AccountInfo account = (AccountInfo) obj;
            if (account.lastModify > lastAccount.lastModify) {
                lastAccount = account;
            }
        }
        return lastAccount;
    }

    public static String getLastError() {
        return AccountDb.lastError;
    }

    // 转义单引号，用于拼接 SQL 字符串
    private static String escapeSql(String unescaped) {
        // Only single quotes change, each doubled. Every other character, backslash included, is
        // copied as is. A null input throws NullPointerException from toCharArray.
        String escaped = "";
        char[] chars = unescaped.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\'') {
                escaped += "''";
            } else if (chars[i] == '\\') {
                escaped += "\\";
            } else {
                escaped += chars[i];
            }
        }
        return escaped;
    }

    /**
     * Root of the shared external storage volume; the database folder is built beneath it.
     */
    private static String getExternalDir() {
        return Environment.getExternalStorageDirectory()
                .getAbsolutePath();
    }
}

package com.yy.udbsdk;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

class AccountDbWriter {
    private static SQLiteDatabase database = null;
    private static String lastError = "";

    // 打开数据库，如果打开失败(存储卡异常/不存在/没有空间), 返回false
    private static boolean openDatabase() {
        if (database != null) {
            return true;
        }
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
        database = SQLiteDatabase.openOrCreateDatabase(file, null);
        if (new_file) {
            database.execSQL("create table udb_account"
                    + "(uname NVARCHAR(16) PRIMARY KEY,yyid TEXT,yyuid TEXT,"
                    + "uid TEXT,session_key TEXT,lmodify timestamp)");
        }
        return true;
    }

    private static void closeDatabase() {
        if (database != null) {
            database.close();
        }
        database = null;
    }

    public static boolean save(AccountInfo account) {
        return saveAccount(account.uname,
                account.udbuid, account.yyuid, account.yyid,
                account.sessionKey, account.lastModify);
    }

    public static boolean saveAccount(String uname, long udbuid,
            long yyuid, long yyid, byte[] session_key, long last_modify) {
        String save_session_key = "";
        if (session_key != null) {
            save_session_key = Base64Util.encode(session_key);
        }
        String sql = "replace into udb_account(uname,yyid,yyuid,uid,session_key,lmodify)values('"
                + escapeSql(uname)
                + "'," + "'" + Long.toString(yyid) + "',"
                + "'" + Long.toString(yyuid) + "'," + "'"
                + Long.toString(udbuid) + "'," + "'"
                + save_session_key + "'," + "'"
                + Long.toString(last_modify) + "'" + ")";
        if (!openDatabase()) {
            return false;
        }
        database.execSQL(sql);
        closeDatabase();
        return true;
    }

    // 转义单引号，用于拼接 SQL 字符串
    private static String escapeSql(String unescaped) {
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

    private static String getExternalDir() {
        return Environment.getExternalStorageDirectory()
                .getAbsolutePath();
    }
}

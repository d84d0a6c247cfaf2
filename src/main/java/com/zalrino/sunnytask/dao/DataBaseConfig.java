/*
 * Creates one xUtils DbUtils handle for a database named "sunnytask" at version 1, with
 * transactions allowed, and shares it through the static db field. getDataBaseConfig must run with
 * a Context before getdb returns anything but null.
 */
package com.zalrino.sunnytask.dao;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.DbUtils;

public class DataBaseConfig {
    private static final String TAG = "DataBaseConfig";
    private DbUtils.DaoConfig dc;
    public  static DbUtils db;
    public static DataBaseConfig dataBaseConfig;

    public static DataBaseConfig getDataBaseConfig(Context context) {
        if (dataBaseConfig == null) {
            dataBaseConfig = new DataBaseConfig(context);
            return dataBaseConfig;
        } else {
            return dataBaseConfig;
        }
    }

    /**
     * The constructor writes the static db field, so calling it directly replaces the handle that
     * every caller of getdb shares.
     */
    public DataBaseConfig(Context context) {
        this.dc = new DbUtils.DaoConfig(context);
        dc.setDbName("sunnytask");// 设置数据库名字
        dc.setDbVersion(1);// 设置当前数据库版本号
        dc.setDbUpgradeListener(new DbUpgradeListener());// 设置数据库升级监听

        db = DbUtils.create(dc);
        db.configAllowTransaction(true);//设置数据库允许事务
        db.configDebug(true);

    }

    public class DbUpgradeListener implements DbUtils.DbUpgradeListener {
        @Override
        public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
            Log.e(TAG, "oldVersion=" + oldVersion + "=====newVersion="
                    + newVersion);

        }

    }

    public static DbUtils getdb() {
        return db;
    }
}

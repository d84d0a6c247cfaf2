/*
 * Saves a UserBean into the shared database, inserting or updating it through saveOrUpdate; the
 * constructor first makes sure the handle exists.
 */
package com.zalrino.sunnytask.dao;

import android.content.Context;

import com.zalrino.sunnytask.info.UserBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

public class UnitInfoDataProcess{

	DbUtils mdb;

	public UnitInfoDataProcess(Context context) {
		DataBaseConfig.getDataBaseConfig(context);
		mdb = DataBaseConfig.getdb();
	}



	public void insertUserInfo(UserBean userBean){
		try {
			mdb.saveOrUpdate(userBean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}

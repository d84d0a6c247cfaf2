/*
 * Builds paths under external storage for app files and unit images, and checks for or deletes
 * files there.
 */
package com.zalrino.sunnytask.utils;

import android.os.Environment;

import com.zalrino.sunnytask.config.Config;

import java.io.File;

/**
 * 本地文件路径工具类：所有文件都存放在外部存储的 Config.APP_FOLDER 下
 */
public class FileUtils {

	/**
	 * 应用根目录，如 /sdcard/app_sunnytask/
	 */
	public static String getSunnyTaskRootFile() {
		// Built by plain concatenation, so Config.APP_FOLDER has to start and end with a separator
		// for getImageDir's suffix to form a valid path.
		return Environment.getExternalStorageDirectory() + Config.APP_FOLDER;
	}

	/**
	 * 头像图片目录（以分隔符结尾）；目录不存在时创建，清除缓存后也能直接写入
	 */
	public static String getImageDir() {
		String dir = getSunnyTaskRootFile() + "Image/";
		// Runs on every call; an existing directory is left as it is.
		new File(dir).mkdirs();
		return dir;
	}

	/**
	 * 头像图片目录中是否已有该文件
	 */
	public static boolean isExsitImage(String fileName) {
		// Also creates the image directory as a side effect of calling getImageDir.
		return new File(getImageDir() + fileName).exists();
	}

	/**
	 * 单元图片目录（以分隔符结尾），与 QuestionUtil.cutUrlString 拼出的目录相同
	 */
	public static String getUnitImageDir(String unitId) {
		return Environment.getExternalStorageDirectory() + Config.MAIN_FOLDER_URL + unitId + Config.IMG_FOLDER;
	}

	/**
	 * 单元图片目录中是否已有该文件
	 */
	public static boolean isExsitUnitImage(String unitId, String fileName) {
		return new File(getUnitImageDir(unitId) + fileName).exists();
	}

	/**
	 * 递归删除文件或目录
	 *
	 * @return 删除了内容时为true，文件不存在时为false
	 */
	public static boolean deleteDir(File dir) {
		if (!dir.exists()) {
			return false;
		}
		// listFiles returns null for a plain file or an unreadable directory, so the loop runs
		// only for directories it can list.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		// The result reflects only this top-level delete; a child that could not be removed leaves
		// the directory non-empty, which makes this return false.
		return dir.delete();
	}
}

/*
 * Public-field holders for a location lookup: the current province, city and district IDs plus the
 * full province list. ProvincesInfo, CityInfo and DistrictInfo share the same shape of ID, name,
 * pinyin and a writable Other field. They are static nested classes, so each can be created
 * without an outer instance.
 */
package com.zalrino.sunnytask.info;

import java.util.ArrayList;

/**
 * 按定位获取的地区：所在的省市区ID和全部省份
 */
public class GPSLoginInfo {
	public String ProvinceID;
	public String CityID;
	public String DistrictID;
	public ArrayList<ProvincesInfo> Provinces;

	public static class ProvincesInfo {
		public String ProvinceID;
		public String ProvinceName;
		public String Pinyin;
		public String Other;

		public String getPinyin() {
			return Pinyin;
		}

		public void setOther(String other) {
			Other = other;
		}
	}

	public static class CityInfo {
		public String CityID;
		public String CityName;
		public String Pinyin;
		public String Other;

		public String getPinyin() {
			return Pinyin;
		}

		public void setOther(String other) {
			Other = other;
		}
	}

	public static class DistrictInfo {
		public String DistrictID;
		public String DistrictName;
		public String Pinyin;
		public String Other;

		public String getPinyin() {
			return Pinyin;
		}

		public void setOther(String other) {
			Other = other;
		}
	}
}

/*
 * Real-name login: the user picks province, city, district and school from cascading spinners,
 * then logs in with real name and password. initViews sends the last known location to the area
 * endpoint, and its reply fills the province spinner and holds the located IDs used to preselect
 * each level. Each spinner selection requests the next level through onItemSelected. All requests
 * go through post, which unwraps the Success/Data reply, and a successful login stores the user
 * and opens the next screen.
 */
package com.zalrino.sunnytask.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.info.GPSLoginInfo;
import com.zalrino.sunnytask.info.UserBean;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.PinyinCityComparator;
import com.zalrino.sunnytask.utils.PinyinDistractComparator;
import com.zalrino.sunnytask.utils.PinyinProvincesComparator;
import com.zalrino.sunnytask.utils.S_NetworkCallBack;
import com.zalrino.sunnytask.utils.S_StringUtils;
import com.zalrino.sunnytask.utils.S_XUtilsNetwork;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.view.MyProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实名登录：选择省、市、区和学校（按定位预选），输入真实姓名和密码
 */
public class S_LoginTruthActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
	@ViewInject(R.id.province_sp)
	Spinner province_sp;
	@ViewInject(R.id.city_sp)
	Spinner city_sp;
	@ViewInject(R.id.district_sp)
	Spinner district_sp;
	@ViewInject(R.id.school_sp)
	Spinner school_sp;
	@ViewInject(R.id.et_true_name)
	EditText trueName_et;
	@ViewInject(R.id.et_password)
	EditText password_et;
	/**
	 * Extra handed back unchanged to S_LoginActivity when going back.
	 */
	private String outlog;
	/**
	 * Reply of the location request: its Provinces list backs province_sp by position, and its
	 * ProvinceID, CityID and DistrictID pick the initial item at each level. It is null until that
	 * reply arrives.
	 */
	private GPSLoginInfo located;
	/**
	 * cities, districts and schoolIDs keep the order of the names in their spinners, so a spinner
	 * position indexes them directly; each is replaced when its level reloads.
	 */
	private List<GPSLoginInfo.CityInfo> cities = new ArrayList<GPSLoginInfo.CityInfo>();
	private List<GPSLoginInfo.DistrictInfo> districts = new ArrayList<GPSLoginInfo.DistrictInfo>();
	private List<String> schoolIDs = new ArrayList<String>();
	private MyProgressDialog dialog;
	private final Gson gson = new Gson();

	@Override
	protected void initVariables() {
		outlog = getIntent().getStringExtra("outlog");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.s_activity_login_truth);
		ViewUtils.inject(this);
		((TextView) findViewById(R.id.title_tv)).setText("实名登录");
		// school_sp gets no listener, so picking a school sends nothing; it is read only at login.
		province_sp.setOnItemSelectedListener(this);
		city_sp.setOnItemSelectedListener(this);
		district_sp.setOnItemSelectedListener(this);
		Map<String, Object> params = new HashMap<String, Object>();
		Location location = lastLocation();
		if (location != null) {
			params.put("Latitude", location.getLatitude());
			params.put("Longitude", location.getLongitude());
		}
		post(Config.GetAreaListByGPS, params, new OnData() {
			public void onData(String data) {
				located = gson.fromJson(data, GPSLoginInfo.class);
				Collections.sort(located.Provinces, new PinyinProvincesComparator());
				List<String> names = new ArrayList<String>();
				int selected = 0;
				for (GPSLoginInfo.ProvincesInfo info : located.Provinces) {
					// selected is the index the match is about to take in names. For example, a
					// match on the third sorted province gives 2, and no match leaves 0, the first
					// province.
					if (info.ProvinceID.equals(located.ProvinceID)) {
						selected = names.size();
					}
					names.add(info.ProvinceName);
				}
				// The spinner then reports its selection through onItemSelected, which loads the
				// cities; the same chain loads districts and schools.
				show(province_sp, names, selected);
			}
		});
	}

	@Override
	protected void loadData() {
	}

	/** 最近一次定位，没有时返回null */
	private Location lastLocation() {
		// Takes the first non-null cached fix from the enabled providers in getProviders order,
		// without asking for a new one. Any exception, such as a missing location permission,
		// yields null.
		try {
			LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					return location;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Each branch reads the chosen item from the list that filled that spinner, so those lists
		// must match the spinner's current adapter.
		Map<String, Object> params = new HashMap<String, Object>();
		if (parent == province_sp) {
			params.put("ProvinceID", located.Provinces.get(position).ProvinceID);
			post(Config.GetCities, params, new OnData() {
				public void onData(String data) {
					cities = gson.fromJson(data, new TypeToken<List<GPSLoginInfo.CityInfo>>() {}.getType());
					Collections.sort(cities, new PinyinCityComparator());
					List<String> names = new ArrayList<String>();
					int selected = 0;
					for (GPSLoginInfo.CityInfo info : cities) {
						// Same preselection as provinces, but against the located city. After the
						// user picks another province, usually nothing matches and the first city
						// is taken.
						if (info.CityID.equals(located.CityID)) {
							selected = names.size();
						}
						names.add(info.CityName);
					}
					show(city_sp, names, selected);
				}
			});
		} else if (parent == city_sp) {
			params.put("CityID", cities.get(position).CityID);
			post(Config.GetDistricts, params, new OnData() {
				public void onData(String data) {
					districts = gson.fromJson(data, new TypeToken<List<GPSLoginInfo.DistrictInfo>>() {}.getType());
					Collections.sort(districts, new PinyinDistractComparator());
					List<String> names = new ArrayList<String>();
					int selected = 0;
					for (GPSLoginInfo.DistrictInfo info : districts) {
						if (info.DistrictID.equals(located.DistrictID)) {
							selected = names.size();
						}
						names.add(info.DistrictName);
					}
					show(district_sp, names, selected);
				}
			});
		} else {
			// Any other parent is district_sp, since school_sp has no listener; the district comes
			// from districts at the same position.
			params.put("DistrictID", districts.get(position).DistrictID);
			post(Config.GetSchools, params, new OnData() {
				public void onData(String data) throws Exception {
					JSONArray array = new JSONArray(data);
					List<String> names = new ArrayList<String>();
					// Cleared and refilled in the same loop as names, so schoolIDs.get(i) is the
					// ID of the i-th shown school.
					schoolIDs.clear();
					for (int i = 0; i < array.length(); i++) {
						schoolIDs.add(array.getJSONObject(i).getString("SchoolID"));
						names.add(array.getJSONObject(i).getString("SchoolName"));
					}
					show(school_sp, names, 0);
				}
			});
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private void show(Spinner spinner, List<String> names, int selected) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(selected);
	}

	@OnClick(R.id.back_tv)
	private void back(View v) {
		Intent intent = new Intent(this, S_LoginActivity.class);
		intent.putExtra("outlog", outlog);
		startActivity(intent);
		finish();
	}

	@OnClick(R.id.btn_login)
	private void login(View v) {
		final String trueName = trueName_et.getText().toString().trim();
		final String password = password_et.getText().toString().trim();
		// -1 when nothing is selected; the range check below rejects that and an empty school list
		// before schoolIDs.get runs.
		int school = school_sp.getSelectedItemPosition();
		// Only the first failing check is reported, in this order: network, school, empty name,
		// empty password, password under 6 characters, then text S_StringUtils.isReg rejects.
		if (!NetWorkHelper.IsHaveInternet(getApplicationContext())) {
			Toast_Util.ToastString(getApplicationContext(), R.string.no_network);
		} else if (school < 0 || school >= schoolIDs.size()) {
			Toast_Util.ToastTisString(getApplicationContext(), "请选择学校");
		} else if (trueName.length() == 0) {
			Toast_Util.ToastTisString(getApplicationContext(), "请输入真实姓名");
		} else if (password.length() == 0) {
			Toast_Util.ToastString(getApplicationContext(), R.string.input_password);
		} else if (password.length() < 6) {
			Toast_Util.ToastString(getApplicationContext(), R.string.password_length);
		} else if (!S_StringUtils.isReg(trueName) || !S_StringUtils.isReg(password)) {
			Toast_Util.ToastTisString(getApplicationContext(), "姓名和密码不包含表情字符噢~");
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("AppID", "YOUR_APP_ID");
			params.put("SchoolID", schoolIDs.get(school));
			params.put("TrueName", trueName);
			params.put("Password", password);
			dialog = new MyProgressDialog(this, "登录中...");
			dialog.show();
			dialog.setCancelable(false);
			post(Config.LoginByTrueName, params, new OnData() {
				public void onData(String data) {
					// Data holds the user; the password stored with it is the typed one, not a
					// value from the reply.
					UserBean user = gson.fromJson(data, UserBean.class);
					SharedPreferencesUtil.saveUserDataToPreferences(user.getTelPhone(), user.getUserID(),
							user.getUserName(), password, user.getUserRoles(), user.getTrueName(),
							user.getAvatarUrl(), user.getSchoolID(), user.getStage(), user.getEditionID(),
							user.getAward(), user.getSecurityPhone(), user.getSource(),
							user.getLastLoginDate(), user.getToken());
					SharedPreferencesUtil.saveIsOutLogin(true);
					SharedPreferencesUtil.saveLoginType("trueNameLogin");
					Intent intent;
					// An account with no phone number goes to profile completion, tagged
					// CompleteUserInfo; otherwise the user goes to the main screen.
					if (S_StringUtils.isEmpty(user.getTelPhone())) {
						intent = new Intent(S_LoginTruthActivity.this, S_CompleteUserInfoActivity.class);
						intent.putExtra("tag", "CompleteUserInfo");
					} else {
						intent = new Intent(S_LoginTruthActivity.this, MainActivity.class);
					}
					startActivity(intent);
					finish();
				}
			});
		}
	}

	private interface OnData {
		void onData(String data) throws Exception;
	}

	/** 发送请求，成功时把Data交给onData，失败时提示 */
	private void post(String url, Map<String, Object> params, final OnData onData) {
		S_XUtilsNetwork.doPostRequest(url, params, new S_NetworkCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				// Every reply closes the login dialog if one is up. disMissDialog checks null and
				// isShowing because area requests run with no dialog of their own.
				disMissDialog();
				try {
					JSONObject json = new JSONObject(result);
					// Replies are JSON with a boolean Success, plus Data on success or Message on
					// failure; Data goes on as text for the handler to parse.
					if (json.getBoolean("Success")) {
						onData.onData(json.getString("Data"));
					} else {
						Toast_Util.ToastTisString(getApplicationContext(), json.getString("Message"));
					}
				} catch (Exception e) {
					// Reached on malformed JSON, missing keys or anything the handler throws,
					// including Gson errors.
					Toast_Util.ToastTisString(getApplicationContext(), "请求数据失败");
				}
			}

			@Override
			public void onFailure(String msg) {
				disMissDialog();
				Toast_Util.ToastTisString(getApplicationContext(), "网络连接失败");
			}
		});
	}

	private void disMissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}

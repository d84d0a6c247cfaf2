/*
 * Shows a screen with class and message fields, a drop-down icon and a send button. Tapping the
 * icon opens a popup list whose rows are the hard-coded class names that loadData puts in datas,
 * drawn by ChooseAdapter through a ViewHolder kept in each row's tag. Tapping send posts the
 * stored user ID to the configured school-message address and only logs the parsed JSON reply.
 */
package com.zalrino.sunnytask.activity;

import com.zalrino.sunnytask.config.Config;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连接/联系界面
 */
public class SendMessageActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_class, et_text;
	private ImageView class_choose;
	private Button btn_send;
	private LayoutInflater inflater;
	private PopupWindow pop;
	/**
	 * Raw list of display strings shared with ChooseAdapter; the last entry is a confirm label
	 * that the adapter shows as an ordinary row.
	 */
	private ArrayList datas;
	private ChooseAdapter chooseAdapter;

	@Override
	protected void initVariables() {

	}

	@Override
	@SuppressWarnings("deprecation")
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_connect);
		et_class = (EditText) findViewById(R.id.et_class);
		et_text = (EditText) findViewById(R.id.et_text);
		class_choose = (ImageView) findViewById(R.id.chooseClass);
		btn_send = (Button) findViewById(R.id.btn_send);
		inflater = LayoutInflater.from(this);
		chooseAdapter = new ChooseAdapter();
		class_choose.setOnClickListener(this);
		btn_send.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

		datas = new ArrayList();
		datas.add("一年级1班");
		datas.add("一年级2班");
		datas.add("二年级1班");
		datas.add("二年级2班");
		datas.add("确定");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chooseClass:
			// The ListView and PopupWindow are built on the first tap only and reused afterwards;
			// the popup width is the icon's width at that moment, which is already known because
			// the icon is on screen to be tapped.
			if (pop == null) {
				listView = new ListView(this);
				listView.setDividerHeight(1);
				listView.setCacheColorHint(0);
				pop = new PopupWindow(listView, class_choose.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
			}
			listView.setAdapter(chooseAdapter);
			pop.setBackgroundDrawable(new ColorDrawable(0xffffffff));
			pop.showAsDropDown(class_choose, 0, 0);
			break;
		case R.id.btn_send:
			Log.i("SendMessage", "Button的点击事件");
			post();
			break;
		default:
			break;
		}
	}

	/**
	 * The request body holds a single form field, the user ID read from shared preferences. The
	 * reply is cast to a String, parsed into a JSONObject and logged; a parse error only prints
	 * its stack trace, and the failure callback does nothing, so the screen shows no result either
	 * way.
	 */
	private void post() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID", SharedPreferencesUtil.getUserID());
		HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
		Log.i("SendMessage", "已拼接请求体获取http对象");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Config.SendSchoolMessage, params,
				new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				// The cast assumes the callback delivers its result as a String; any other type
				// would throw ClassCastException here.
				String result = (String) responseInfo.result;
				Log.i("SendMessage", "获取响应result字符串");
				// 将json格式的字符串转换为json对象
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					Log.i("SendMessage", jsonObject + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	// pull 下拉列表
	ListView listView = null;

	/**
	 * 下拉列表的适配器
	 */
	class ChooseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports zero rows while datas is null or empty, so the popup can be shown before
			// loadData has filled the list without throwing.
			return datas != null && datas.size() > 0 ? datas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when the list has none to recycle; recycled rows reuse the
			// holder stored in their tag instead of searching the view tree again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.s_login_item, null);
				holder.tv = (TextView) convertView.findViewById(R.id.login_item_lv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText((String) datas.get(position));
			return convertView;
		}
	}

	class ViewHolder {
		TextView tv;
	}
}

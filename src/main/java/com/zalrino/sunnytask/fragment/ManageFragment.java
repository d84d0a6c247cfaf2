/*
 * Loads the signed-in teacher's classes, picks the last viewed class (or the first one when none
 * is given), then fetches that class's tasks and shows them in a swipe-to-delete list. Each task
 * is marked ongoing when its deadline date is not before today's date. Tapping the class title
 * opens a popup that switches class and reloads tasks, and tapping a row opens the task details
 * screen. Swiping a row starts a two-step undo: a server check, then a prompt whose confirm sends
 * the undo request and removes the row. The class list, task list, swiped position and the two
 * dialog fields are shared between these callbacks.
 */
package com.zalrino.sunnytask.fragment;

import com.zalrino.sunnytask.config.Config;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.activity.ManageDetailsActivity;
import com.zalrino.sunnytask.adapter.ManageFragmentAdapter;
import com.zalrino.sunnytask.info.ClassInfo;
import com.zalrino.sunnytask.info.ClassTasksInfo;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.utils.Util;
import com.zalrino.sunnytask.view.DelSlideListView;
import com.zalrino.sunnytask.view.ListViewonSingleTapUpListenner;
import com.zalrino.sunnytask.view.MyProgressDialog;
import com.zalrino.sunnytask.view.OnDeleteListioner;
import com.zalrino.sunnytask.view.PopMenufragmen;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  管理界面的实现类，封装班级列表及班级作业列表
 *
 */
public class ManageFragment extends BaseFragment implements  OnDeleteListioner, ListViewonSingleTapUpListenner,OnClickListener,OnItemClickListener{
	/**
	 * This fragment registers itself as the list's delete, single-tap and item-click listener, so
	 * swipe and tap events come back to the methods below.
	 */
	private DelSlideListView listview; //自定义左拉删除的listview
	private RelativeLayout no_list_R_layout;
	private Button btn_reload;
	private RelativeLayout public_actionbar_layout; //标题头部的centerView
	private ImageView mImageView;
	private RelativeLayout loading;
	private PopMenufragmen classPopMenu;
	private RelativeLayout mClassTitleRlayou;
	private TextView mClassTitle;
	private TextView mTitle;
	private LinearLayout mBack;
	private ManageFragmentAdapter manageFragmentAdapter; //listview的适配器
	private TextView list_no_tv;
	private Context mContext;
	
	/**
	 * Filled from the class list response, and replaced by the first class's ID when the server
	 * sends null or an empty string.
	 */
	private String LastClassID; //最后查看班级
	/**
	 * Set only when a class is picked from the title popup.
	 */
	private String classID;

	private TextView tis_load_text; //列表加载失败提示

	/**
	 * Replaced by each successful task response. List positions from item clicks, isCandelete and
	 * onDelete index straight into it, so it must stay in step with the adapter.
	 */
	private List<ClassTasksInfo> ClassTasks_list = new ArrayList<ClassTasksInfo>();
	
	private RotateAnimation mRotateAnimation;
	private List<ClassInfo> class_list = new ArrayList<ClassInfo>(); //班级列表
	/**
	 * Non-null while the undo prompt is open; checkBeforeUndoTask opens a new prompt only when
	 * this is null.
	 */
	AlertDialog dlg;
	/**
	 * Progress dialog shown by Loading when a row is swiped and closed by disMissDialog.
	 */
	private MyProgressDialog dialog; //加载框
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_manage, null);
		//初始化控件
		mTitle = (TextView) view.findViewById(R.id.title_tv);
		mTitle.setText(getString(R.string.manage_title));
		mBack = (LinearLayout) view.findViewById(R.id.back_iv);
		mBack.setVisibility(View.INVISIBLE);
		listview = (DelSlideListView) view.findViewById(R.id.m_list);
		listview.setDeleteListioner(this);
		listview.setSingleTapUpListenner(this);
		listview.setOnItemClickListener(this);
		no_list_R_layout = (RelativeLayout) view.findViewById(R.id.reload);
		tis_load_text = (TextView) view.findViewById(R.id.tis_load_text);
		btn_reload = (Button) view.findViewById(R.id.btn_reload);
		mImageView = (ImageView) view.findViewById(R.id.img_load);
		loading = (RelativeLayout) view.findViewById(R.id.loading);
		public_actionbar_layout = (RelativeLayout) view.findViewById(R.id.title);
		mClassTitle = (TextView) view.findViewById(R.id.manage_list_title_tv);
		mClassTitleRlayou = (RelativeLayout) view.findViewById(R.id.manage_list_title_layout);
		mClassTitleRlayou.setOnClickListener(this);

		list_no_tv=(TextView) view.findViewById(R.id.list_no_tv);
		// The hint is built as HTML so the middle phrase is colored; the failure and empty paths
		// below overwrite it with plain text.
		StringBuffer sb=new StringBuffer();
		sb.append("您还没有布置过作业，请前往");
		sb.append("<font color=#4BD2F3> 布置作业  \n</font>");
		sb.append("布置作业哦！");
		tis_load_text.setText(Html.fromHtml(sb.toString()));	
		
		//加载界面
		LoadingForTea();
		//初始化界面信息
		getSchoolClassList();
		return view;
	}
	
	//标题班级下拉菜单的点击事件，及班级点击事件
	private PopMenufragmen.PopMenuClickListener classPopMenuClickListener = new PopMenufragmen.PopMenuClickListener(){
		
		@Override
		public void onPopMenuClick(int position) {
			// The popup position indexes class_list directly. Every class's selected flag is
			// cleared first so only the picked class stays marked, then that class's tasks are
			// requested.
			mClassTitle.setText(class_list.get(position).getClassName());
			classID=class_list.get(position).getClassID();
			for(int i=0;i<class_list.size();i++){
				class_list.get(i).setOclick(false);
			}
			class_list.get(position).setOclick(true);
			getClassTaskList(classID);
		}
	};

	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.manage_list_title_layout: //班级列表
				// The popup is built only when classes exist, and any open one is dismissed first
				// so only one is ever showing.
				if(class_list.size()>0){
					if(classPopMenu!=null){
						classPopMenu.dismiss();
						classPopMenu=null;
					}
					classPopMenu = new PopMenufragmen(getActivity(), class_list);
					classPopMenu.setPopMenuClickListener(classPopMenuClickListener);
					classPopMenu.showAsDropDown(public_actionbar_layout);
				}
				break;
		}
	}
	
	
	/**
	 * listview的ITEM点击事件，跳转作业详情界面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Intent intent = new Intent(getActivity(), ManageDetailsActivity.class);
		// These extras are read by the details screen; isIng comes from the deadline check in
		// getClassTaskListJSON.
		intent.putExtra("title", ClassTasks_list.get(position).getTaskTitle());
		intent.putExtra("taskID", ClassTasks_list.get(position).getTaskID());
		intent.putExtra("className", mClassTitle.getText());
		intent.putExtra("isIng", ClassTasks_list.get(position).isIng());
		getActivity().startActivity(intent);
	}
	

	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// The popup is closed on pause so it is not left showing after the fragment leaves the
		// screen; onClick rebuilds it on the next tap.
		if(classPopMenu!=null){
			classPopMenu.dismiss();
			classPopMenu=null;
		}
	}

	/**
	 * 根据用户ID得到班级列表
	 */
	@SuppressLint("NewApi")
	private void getSchoolClassList() {
		// Shows the spinner again because the retry button also enters here.
		LoadingForTea();
		String userid = SharedPreferencesUtil.getUserID();
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID", userid);//传参数
		// The class request uses the shared client from MyHttpUtils, while the task and undo
		// requests each create a new HttpUtils.
		HttpUtils http = MyHttpUtils.getInstence(getActivity());
		String url = Config.GetClassesByTeaID;
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						// The result is cast to String; if parsing throws, only the spinner is
						// hidden.
						String result = (String) responseInfo.result;
						try {
							getGson(result);
						} catch (Exception e) {
							disMissLoading();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						disMissLoading();
						listview.setVisibility(View.GONE);
						no_list_R_layout.setVisibility(View.VISIBLE);
						mClassTitleRlayou.setVisibility(View.GONE);
						tis_load_text.setText("班级列表获取失败，请点击重试");
						btn_reload.setVisibility(View.VISIBLE);
						// Retry reruns the whole class list load, which shows the spinner again.
						btn_reload.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								getSchoolClassList();
								no_list_R_layout.setVisibility(View.GONE);
								listview.setVisibility(View.GONE);
							}
						});
					}

				});
	}

	/**
	 * Parses the class list reply. Data arrives as a JSON string and is parsed a second time, and
	 * Classes is turned into ClassInfo objects with Gson. A reply with Success false shows the "no
	 * class information" message, and a null or empty reply only shows a network toast. Other
	 * exceptions are printed and leave the screen as disMissLoading set it.
	 */
	public void getGson(String result) {
		disMissLoading();
		Log.i("Fragment_Assign", "=========================== " + result);
		if (result != null && result.length() != 0) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray js = new JSONArray();
				// Success is read as a boolean, turned into a string and parsed back; a missing
				// key throws a JSONException that the catch below handles.
				String isSuccess = jsonObject.getBoolean("Success") + "";
				if (Boolean.parseBoolean(isSuccess)) {
					JSONObject data = new JSONObject(jsonObject.getString("Data"));
					Gson gson = new Gson();
					LastClassID=data.isNull("LastClassID")?null:data.getString("LastClassID");
					js = data.getJSONArray("Classes");
					if (data.getString("Classes") != null
							&& js != null&&!data.getString("Classes").equals("null")) {
						class_list = gson.fromJson(data.getString("Classes"),
								new TypeToken<List<ClassInfo>>() {}.getType());
						if(class_list!=null&&class_list.size()!=0){
							//获取到最后操作的班级ID
							if(LastClassID==null||"".equals(LastClassID)){
								// With no last class, the first class becomes the default. For
								// classes A and B, LastClassID becomes A's ID.
								int j=0;
								if(j<class_list.size()){
									LastClassID=class_list.get(j).getClassID();
								}
							}
							//根据最后操作的班级ID进行定位显示
							for(int j=0;j<class_list.size();j++){
								// Each class whose ID matches is marked selected and sets the
								// title. If none matches, nothing is marked and the title keeps
								// its old text, but tasks are still requested for LastClassID.
								if (LastClassID.equals(class_list.get(j).getClassID())) {
									class_list.get(j).setOclick(true);
									mClassTitle.setText(class_list.get(j).getClassName());
								}
							}
							//打开界面已当前班级作业列表为第一项
							getClassTaskList(LastClassID);
						}else {
							// An empty class list also hides the class title bar and the retry
							// button, since there is nothing to switch to or reload.
							listview.setVisibility(View.GONE);
							no_list_R_layout.setVisibility(View.VISIBLE);
							tis_load_text.setText("您还没有班级列表");
							btn_reload.setVisibility(View.GONE);
							mClassTitleRlayou.setVisibility(View.GONE);
						}
					}

				} else {
					listview.setVisibility(View.GONE);
					no_list_R_layout.setVisibility(View.VISIBLE);
					tis_load_text.setText("您没有班级信息哦，请联系学校管理员创建班级吧！");
					btn_reload.setVisibility(View.GONE);
					mClassTitleRlayou.setVisibility(View.GONE);
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		} else {
			Toast_Util.ToastString(mContext, "网络连接失败");
		}
	}
	
	/** 
	 * 任务管理数据
	 * @param classID
	 */
	@SuppressLint("NewApi")
	private void getClassTaskList(String classID) {
		// The spinner is hidden before the task request is sent, so no loading indicator shows
		// while it runs.
		disMissLoading();
		String userid = SharedPreferencesUtil.getUserID();
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID", userid);//传参数
		params.addBodyParameter("ClassID", classID);//传参数
		HttpUtils http = new HttpUtils();
		String url = Config.GetClassTasks;
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						String result = (String) responseInfo.result;
						try {
							getClassTaskListJSON(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						disMissLoading();
						listview.setVisibility(View.GONE);
						no_list_R_layout.setVisibility(View.VISIBLE);
						tis_load_text.setText("获取班级作业列表请求失败，重试");
						btn_reload.setVisibility(View.VISIBLE);
						btn_reload.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								// Retry after a task failure reloads the class list rather than
								// only the tasks, so the selected class resets to the server's
								// LastClassID.
								getSchoolClassList();
								no_list_R_layout.setVisibility(View.GONE);
								listview.setVisibility(View.GONE);
							}
						});
						Toast_Util.ToastTisString(mContext, "获取班级作业列表请求失败，重试");
					}
				});
	}
	
	/**
	 * Parses the task reply into ClassTasksInfo objects, flags each one as ongoing or past, and
	 * binds a new adapter. Any exception in here is swallowed with no message, and a reply with
	 * Success false changes nothing beyond hiding the spinner.
	 */
	public void getClassTaskListJSON(String result) {
		disMissLoading();
		Log.i("Fragment_Assign", "=========================== " + result);
		if (result != null && result.length() != 0) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String isSuccess = jsonObject.getBoolean("Success") + "";
				if (Boolean.parseBoolean(isSuccess)) {
					Gson gson = new Gson();
					// clear() empties the old list object, which the current adapter still holds,
					// before the reference is replaced by the new Gson result.
					ClassTasks_list.clear();
					ClassTasks_list = gson.fromJson(jsonObject.getString("Data"),
							new TypeToken<List<ClassTasksInfo>>() {}.getType());
							if(ClassTasks_list!=null&&ClassTasks_list.size()!=0){
								no_list_R_layout.setVisibility(View.GONE);
								listview.setVisibility(View.VISIBLE);
								mClassTitleRlayou.setVisibility(View.VISIBLE);
								//作业记录
								for(int i=0;i<ClassTasks_list.size();i++){
									// Both dates are compared as numbers parsed from Util's
									// strings. The test uses >=, so a task whose deadline number
									// equals today's number still counts as ongoing.
									long manageDate = Long.parseLong(Util.getManageDate());//获取当前的系统日期，不包含具体时间
									long deadlineTime = Long.parseLong(Util.dateConversionString(ClassTasks_list.get(i).getDeadline()));//获取作业的截止日期
									//如若条件成立，则当前日期未超过作业的截至日期
									if (deadlineTime>=manageDate) {
										ClassTasks_list.get(i).setIng(true);
									}else {
										ClassTasks_list.get(i).setIng(false);
									}
								}
								manageFragmentAdapter = new ManageFragmentAdapter(mContext, ClassTasks_list);
								// The adapter reports deletes back to this fragment through
								// onDelete.
								manageFragmentAdapter.setOnDeleteListioner(this);
								listview.setAdapter(manageFragmentAdapter);
							}else {
								listview.setVisibility(View.GONE);
								no_list_R_layout.setVisibility(View.VISIBLE);
								tis_load_text.setText("还没有布置作业记录哦！");
								btn_reload.setVisibility(View.GONE);
							}
					
				}
				
			} catch (Exception e) {
				
			}
		} else {
			Toast_Util.ToastString(mContext, "网络连接失败");
		}
	}

	@Override
	public void onSingleTapUp() {
	}

	/**
	 * 判断item是否能够删除
	 */
	@Override
	public boolean isCandelete(int position) {
		
		boolean isCanDelete ;
		// This uses a strict >, unlike the >= in getClassTaskListJSON. If the deadline and today's
		// date give the same number, the task shows as ongoing but cannot be deleted.
		if(position!=AdapterView.INVALID_POSITION){
			long manageDate = Long.parseLong(Util.getManageDate());//获取当前的系统日期，不包含具体时间
			long deadlineTime = Long.parseLong(Util.dateConversionString(ClassTasks_list.get(position).getDeadline()));//获取作业的截止日期
			//如若条件成立，则当前日期处于作业的截至日期之前
			if (deadlineTime>manageDate) {
				isCanDelete = true;
			}else {
				isCanDelete = false;
			}
		}else {
			isCanDelete = false;
		}
		
		
		return isCanDelete;
	}
	
	int delPosition = 0;//当前未完成作业删除选中的ID
	/**
	 * 删除未完成作业
	 */
	@Override
	public void onDelete(int position) {
		// The progress dialog is not cancelable. It stays up until MyDialog or the check's failure
		// callback calls disMissDialog.
		Loading();
		// The swiped position is kept in delPosition because the check, the dialog and the confirm
		// request all run later and read the task at this index.
		delPosition = position;
		checkBeforeUndoTask(ClassTasks_list.get(delPosition).getTaskID().toString());
		
	}
	
	/**
	 * 检测所选择作业是否可以撤消
	 * @param taskID
	 */
	private void checkBeforeUndoTask(String taskID) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("TaskID", taskID);//传参数
		HttpUtils http = new HttpUtils();
		String url = Config.CheckBeforeUndoTask;
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						// The prompt text is Data when the check passes and Message when it
						// refuses; the pass flag decides whether confirm will act.
						String result = (String) responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(result);
							String success = jsonObject.getBoolean("Success")+"";
							String str = null;
							if (Boolean.parseBoolean(success)) {
								str = jsonObject.getString("Data");
							} else {
								str = jsonObject.getString("Message");
							}
							if (dlg == null) {
								MyDialog(Boolean.parseBoolean(success), str);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						disMissDialog();
						Toast_Util.ToastTisString(mContext, "撤销请求失败，重试");
					}
				});
	}
	
	
	/**
	 * 确认撤销作业
	 * @param taskID
	 */
    @SuppressLint("NewApi")
	private void confirmUndoTask(String taskID) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("TaskID", taskID);//传参数
		HttpUtils http = new HttpUtils();
		String url = Config.ConfirmUndoTask;
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						String result = (String) responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(result);
							String success = jsonObject.getBoolean("Success")+"";
							if (Boolean.parseBoolean(success)) {
								// On success the row is cleared from the list view, the task at
								// delPosition is removed and the adapter is refreshed, all in that
								// order.
								listview.deleteItem();
								ClassTasks_list.remove(delPosition); 
								manageFragmentAdapter.notifyDataSetChanged();
								// Records an analytics event for a deleted homework.
								MobclickAgent.onEvent(getActivity(), "teacher_delete_homework");
								Toast_Util.ToastTisString(mContext, "作业撤销成功");
							} else {
								// On refusal only the adapter is refreshed, so the task stays in
								// the list.
								manageFragmentAdapter.notifyDataSetChanged();
								Toast_Util.ToastTisString(mContext, "作业撤销失败");
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast_Util.ToastTisString(mContext, "撤销请求失败，重试");
					}
				});
	}
	
	

	
	/**
	 * 提示框
	 * 
	 * @param canUndo
	 *            判断通过:true,拒绝:false
	 * @param prompt_content
	 *            提示内容
	 */
	
	private void MyDialog(final boolean canUndo,String prompt_content) {
		// The progress dialog from Loading is closed before the prompt appears.
		disMissDialog();
		dlg = new AlertDialog.Builder(getActivity()).create();
		// The back key and an outside tap close the prompt as cancel does, so dlg is cleared then too.
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Calls listview.deleteItem as the cancel button does, so each way of closing
				// without confirming is handled alike.
				listview.deleteItem();
				dlg = null;
			}
		});
		dlg.show();
		// The custom layout is set on the window after show(), replacing the default AlertDialog
		// content, so the views are looked up from the window.
		Window window = dlg.getWindow();
		window.setContentView(R.layout.s_dialog_removebinding);
		TextView textView_tips = (TextView) window
				.findViewById(R.id.textView_tips);
		Button button_confirm = (Button) window
				.findViewById(R.id.button_confirm);
		button_confirm.setText("确定");
		Button button_cancel = (Button) window.findViewById(R.id.button_cancel);
		button_cancel.setText("取消");
		if (prompt_content != null) {
			textView_tips.setText(prompt_content);
		}
		button_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					// Confirm sends the undo only when the check passed. When the check refused,
					// this button does nothing, and only cancel or back closes the dialog and clears dlg.
					if (canUndo) {
						confirmUndoTask(ClassTasks_list.get(delPosition).getTaskID().toString());
					 dlg.dismiss();
					 dlg=null;
					}
			}
		});
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listview.deleteItem();
				if(dlg != null){
					dlg.dismiss();
					dlg=null;
				}
			}
		});
	}
	

	/**
	 * 界面加载loading显示
	 */
	private void LoadingForTea() {
		// Hides both the list and the empty view while loading. The rotation is loaded once,
		// attached to the image, and restarted on later calls.
		loading.setVisibility(View.VISIBLE);
		no_list_R_layout.setVisibility(View.GONE);
		listview.setVisibility(View.GONE);
		// 初始化
		if (mRotateAnimation == null) {
			mRotateAnimation = (RotateAnimation) AnimationUtils
					.loadAnimation(mContext, R.anim.refresh);
			mImageView.setAnimation(mRotateAnimation);
		}
		if (mRotateAnimation != null) {
			mRotateAnimation.start();
		}

	}

	/**
	 * 界面加载loading停止显示
	 */
	private void disMissLoading() {
		// Always shows the list and hides the empty view. Callers that need the empty state must
		// set visibility after calling this, because a later call would undo it.
		loading.setVisibility(View.GONE);
		no_list_R_layout.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
		if (mRotateAnimation != null) {
			mRotateAnimation.cancel();
		}
	}
	
	private void Loading() {
		// At most one progress dialog exists at a time; a second swipe while it is non-null shows
		// nothing new.
		if (dialog == null) {
			dialog = new MyProgressDialog(mContext, "正在很努力的加载数据...");
			dialog.show();
			dialog.setCancelable(false);
		}
	}

	private void disMissDialog() {
		if (dialog != null) {
			// The field is cleared only when the dialog was showing. A dialog that was not showing
			// keeps the field non-null, and Loading will not create a new one.
			if (dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}

	

}

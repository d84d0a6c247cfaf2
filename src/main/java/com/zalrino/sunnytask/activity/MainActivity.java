/*
 * Hosts the four bottom tabs of the main screen. Each tab button calls a select method that marks
 * its own icon and label as active, greys the other three and replaces the content of main_ll with
 * a new fragment. The starting tab depends on an intent extra, and results from started activities
 * are passed on to the personal-center fragment. Back must be pressed twice within two seconds to
 * log out and exit.
 */
package com.zalrino.sunnytask.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.fragment.AssignFragment;
import com.zalrino.sunnytask.fragment.ManageFragment;
import com.zalrino.sunnytask.fragment.PersonCenterFragment;
import com.zalrino.sunnytask.fragment.SchoolConnectFragment;
import com.zalrino.sunnytask.utils.S_StringUtils;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.view.NoScrollViewPager;

@SuppressLint("NewApi")
@TargetApi(11)
public class MainActivity extends BaseActivity implements View.OnClickListener{
	private final String TAG = MainActivity.class.getSimpleName();
	
	private TextView mMainTvLeft, mMainTitle, mMainTvRight, mMain_title;
	private ImageButton mMainIbLeft, mMainIbRight;
	private RadioGroup mBtn_rg;
	private RadioButton rb_assign;
	private NoScrollViewPager mMainViewpager;
	
	/**
	 * This holds the last personal-center fragment created; a later tab switch removes it from the
	 * layout, but the field still points to it.
	 */
	private PersonCenterFragment  personCenterFragment ;
	ImageView  img_homework_assign,img_homework_manage,img_schhool_connect,img_me;
	TextView   tv_homework_assign,tv_homework_manage,tv_school_connect,tv_me;
	private  LinearLayout ll_main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// BaseActivity.onCreate has already run initVariables and initViews before any layout
		// exists, so the views are looked up here, after setContentView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		initData();
		ll_main= (LinearLayout) findViewById(R.id.main_ll);
	}

	@Override
	protected void initVariables() {
		
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

		
	}

	@Override
	protected void loadData() {
		
	}
	
	private void initData() {
		
	}

	private void initView() {
				
		findViewById(R.id.btn_homeworkAssign).setOnClickListener(this);
		findViewById(R.id.btn_homeworkManage).setOnClickListener(this);
		findViewById(R.id.btn_schoolConnect).setOnClickListener(this);
		findViewById(R.id.btn_me).setOnClickListener(this);
		
		img_homework_assign=(ImageView) findViewById(R.id.img_homework_assign);
		img_homework_manage=(ImageView) findViewById(R.id.img_homework_manage);
		img_schhool_connect=(ImageView) findViewById(R.id.img_schhool_connect);
		img_me=(ImageView) findViewById(R.id.img_me);			
		tv_homework_assign=(TextView) findViewById(R.id.tv_homework_assign);
		tv_homework_manage=(TextView) findViewById(R.id.tv_homework_manage);
		tv_school_connect=(TextView) findViewById(R.id.tv_school_connect);
		tv_me=(TextView) findViewById(R.id.tv_me);
		// The assign tab opens only when the selectClass extra holds exactly the string
		// selectClass; a missing or different value opens the manage tab.
		if(getIntent().getStringExtra("selectClass")!=null&&getIntent().getStringExtra("selectClass").equals("selectClass")){
			selectAssign();
		}else{
			selectManage();
		}
			   
	}

	@Override
	public void onClick(View v) {
		// Every tap runs the select method again, even on the tab already shown, so a new fragment
		// is built and swapped in each time.
		switch (v.getId()) {
		case R.id.btn_homeworkManage:
			selectManage();
			break;
		case R.id.btn_homeworkAssign:
			selectAssign();
			break;
		case R.id.btn_schoolConnect:
			selectSchoolNet();
			break;
		case R.id.btn_me:
			selectPersenCenter();
			break;

		default:
			break;
		}
	
	}
	/**
	 * 个人中心
	 */
	private void selectPersenCenter() {
		// The active tab gets its signed icon and text colour rgb(75, 207, 240); the other three
		// get unsigned icons and grey rgb(129, 129, 129). Every select method follows this
		// pattern.
		img_homework_manage.setImageResource(R.drawable.work_manager_unsigned);
		img_homework_assign.setImageResource(R.drawable.work_unsigned);
		img_schhool_connect.setImageResource(R.drawable.school_connect_unsigned);
		img_me.setImageResource(R.drawable.me_signed);
		tv_homework_manage.setTextColor(Color.rgb(129, 129, 129));
		tv_homework_assign.setTextColor(Color.rgb(129, 129, 129));
		tv_school_connect.setTextColor(Color.rgb(129, 129, 129));
		tv_me.setTextColor(Color.rgb(75, 207, 240));
		
			// 获取FramgmentManager 对象
			FragmentManager fm = getFragmentManager();
			// 打开事务 
		    personCenterFragment = new PersonCenterFragment();
		    FragmentTransaction ft;
			// replace removes whatever fragment main_ll holds and adds this one; commit schedules
			// the change on the main thread and does not run it at once.
			ft = fm.beginTransaction();
			// 放到 替换LinearLayout
			ft.replace(R.id.main_ll, personCenterFragment);
			// 提交
			ft.commit();
		
	}

	
/**
 * This repeats the steps of the other tab selectors, with school connect as the active tab and a
 * SchoolConnectFragment as content.
 */
private void selectSchoolNet() {
	img_homework_manage.setImageResource(R.drawable.work_manager_unsigned);
	img_homework_assign.setImageResource(R.drawable.work_unsigned);
	img_schhool_connect.setImageResource(R.drawable.school_connect_signed);
	img_me.setImageResource(R.drawable.me_unsigned);
	tv_homework_manage.setTextColor(Color.rgb(129, 129, 129));
	tv_homework_assign.setTextColor(Color.rgb(129, 129, 129));
	tv_school_connect.setTextColor(Color.rgb(75, 207, 240));
	tv_me.setTextColor(Color.rgb(129, 129, 129));		
	// 获取FramgmentManager 对象
	FragmentManager fm = getFragmentManager();
	// 打开事务 
	SchoolConnectFragment fragmentConnect = new SchoolConnectFragment();
	FragmentTransaction ft;
	ft = fm.beginTransaction();
	// 放到 替换LinearLayout
	ft.replace(R.id.main_ll, fragmentConnect);
	// 提交
	ft.commit();
}
/**
 *作业管理
 */
private void selectManage(){	
	// This is the starting tab when the activity opens without a matching selectClass extra.
	img_homework_manage.setImageResource(R.drawable.work_manager_signed);
	img_homework_assign.setImageResource(R.drawable.work_unsigned);
	img_schhool_connect.setImageResource(R.drawable.school_connect_unsigned);
	img_me.setImageResource(R.drawable.me_unsigned);
	tv_homework_manage.setTextColor(Color.rgb(75, 207, 240));
	tv_homework_assign.setTextColor(Color.rgb(129, 129, 129));
	tv_school_connect.setTextColor(Color.rgb(129, 129, 129));
	tv_me.setTextColor(Color.rgb(129, 129, 129));

	// 获取FramgmentManager 对象
	FragmentManager fm = getFragmentManager();
	// 打开事务 
	ManageFragment fragmentManage = new ManageFragment();
	FragmentTransaction ft;
	ft = fm.beginTransaction();
	// 放到 替换LinearLayout
	ft.replace(R.id.main_ll, fragmentManage);
	// 提交
	ft.commit();
}
	/**
	 *作业布置
	 */
	private void selectAssign() {
		// Reached from the assign button, or at start when the selectClass extra matches.
		img_homework_manage.setImageResource(R.drawable.work_manager_unsigned);
		img_homework_assign.setImageResource(R.drawable.work_signed);
		img_schhool_connect.setImageResource(R.drawable.school_connect_unsigned);
		img_me.setImageResource(R.drawable.me_unsigned);
		tv_homework_manage.setTextColor(Color.rgb(129, 129, 129));
		tv_homework_assign.setTextColor(Color.rgb(75, 207, 240));
		tv_school_connect.setTextColor(Color.rgb(129, 129, 129));
		tv_me.setTextColor(Color.rgb(129, 129, 129));

		// 获取FramgmentManager 对象
		FragmentManager fm = getFragmentManager();
		AssignFragment fragment_Assign=new AssignFragment();
		// 打开事务 
		FragmentTransaction ft;
		ft = fm.beginTransaction();
		// 放到 替换LinearLayout
		ft.replace(R.id.main_ll, fragment_Assign);
		// 提交
		ft.commit();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "onActivityResult: 回调头像");
		// personCenterFragment is assigned only in selectPersenCenter; until then (also after the
		// activity was recreated) no fragment waits for the result.
		if (personCenterFragment != null) {
			personCenterFragment.My_ActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Time of the last Back press that showed the exit hint. It starts at 0, so the first press
	 * always shows the hint.
	 */
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This replaces BaseActivity's single-press behaviour with a double press. Example: a
		// first press at t=10000 ms finds 10000 - 0 > 2000, so it shows the hint and stores 10000.
		// A second press at t=11500 finds 1500, so it clears the session, logs out and exits. A
		// second press more than 2000 ms later only shows the hint again.
		if((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getAction() == KeyEvent.ACTION_DOWN)){
			if((System.currentTimeMillis()-exitTime) > 2000){
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			}else{
				//清除一些数据
				Session.getSession().cleanUpSession();//clean up

				S_StringUtils.loginout("S_MainActivity",false,null,"");
				S_StringUtils.exitApplication();
				finish();
			}
			// Back is consumed in both branches, so the system's default Back handling never runs
			// for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

/*
 * Shows the details of one assignment in a ViewPager with a class page and, for finished tasks, an
 * error-analysis page. Intent extras supply the title, task id, class name and whether the task is
 * still running. A running task gets only the class page, and its error button just shows a toast.
 * ClassFragment signals through mHandler, after which the average score and time are fetched and
 * shown; finishUpdate restyles both buttons after each page change.
 */
package com.zalrino.sunnytask.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.base.MyApplication;
import com.zalrino.sunnytask.fragment.ClassFragment;
import com.zalrino.sunnytask.fragment.ErrorAnalysisFragment;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.Toast_Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业详情
 *
 */
public class ManageDetailsActivity extends FragmentActivity implements View.OnClickListener{
	private TextView mTitle;
	private RelativeLayout nanagedetails_layout;
	Button buttonClass,buttonError;
	private LinearLayout back_iv;
	private TextView results_Tv,time_Tv; /** class的 分数和 时间*/

	ViewPager mViewPager;
	List<Fragment> fragmentList;
	MyFrageStatePagerAdapter myFrageStatePagerAdapter;
	/**
	 * Page shown before the latest pager update; it stays -1 until the first finishUpdate sets it.
	 */
	int currenttab =-1;/**当前是0  还是  1*/
	int screenWidth;

	ClassFragment classFragment;
	ErrorAnalysisFragment errorAnalysisFragment;
	
	/**作业id*/
	String taskID;
	
	String className;
	/**
	 * True while the assignment is in progress. It limits the pager to one page and makes the
	 * average time show as 0 minutes.
	 */
	boolean isIng = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		
		super.onCreate(savedInstanceState);
		MyApplication app = (MyApplication) getApplication();
		// This class extends FragmentActivity, not BaseActivity, so it adds itself to the
		// application's activity list here.
		app.activities.add(this);
		setContentView(R.layout.nanage_fragment_details);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏 
		
		mTitle = (TextView) findViewById(R.id.title_tv);

		back_iv = (LinearLayout) findViewById(R.id.back_iv);
		back_iv.setOnClickListener(this);

		buttonClass = (Button) findViewById(R.id.nanagedetails_class);
		buttonError = (Button) findViewById(R.id.nanagedetails_error);
		results_Tv = (TextView) findViewById(R.id.nanagedetails_message_results);
		time_Tv = (TextView) findViewById(R.id.nanagedetails_message_time);
		buttonClass.setOnClickListener(this);
		buttonError.setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		fragmentList = new ArrayList<Fragment>();

		if(getIntent().getExtras()!=null){
			mTitle.setText(getIntent().getExtras().getString("title"));			
			taskID = getIntent().getExtras().getString("taskID");
			className = getIntent().getExtras().getString("className");
			isIng = getIntent().getExtras().getBoolean("isIng");
			if(isIng){
				// mHandler is a field initialiser, so it already exists when passed here, even
				// though it is declared below onCreate.
				classFragment = new ClassFragment(taskID,mHandler);
				
				fragmentList.add(classFragment);				
				Toast_Util.ToastString(getApplicationContext(), "还在进行中的作业，不能看错点分析哟");
				// This replaces the listener set to this earlier, so onClick never reaches
				// changeView(1) and the pager is not asked for a second page.
				buttonError.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Toast_Util.ToastString(getApplicationContext(), "还在进行中的作业，不能看错点分析哟");
					}
				});
			} else {
				classFragment = new ClassFragment(taskID,mHandler);
				errorAnalysisFragment = new ErrorAnalysisFragment(taskID,className);
				fragmentList.add(classFragment);				
				fragmentList.add(errorAnalysisFragment);	
				
			}
						
		}else{
			classFragment = new ClassFragment();
			errorAnalysisFragment = new ErrorAnalysisFragment();
			fragmentList.add(classFragment);
			fragmentList.add(errorAnalysisFragment);
		}
		 screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		 
		// fragmentList holds one or two pages in every branch, so the divisor is never zero. For
		// example, a 1080 px screen gives 540 px with two pages and 1080 px with one.
		RelativeLayout.LayoutParams	layoutP = new RelativeLayout.LayoutParams(screenWidth/fragmentList.size(), buttonError.getMeasuredHeight());
		layoutP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		myFrageStatePagerAdapter = new MyFrageStatePagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(myFrageStatePagerAdapter);
	}

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			 // ClassFragment received this handler in its constructor. A message with what == 1
			 // makes the activity pull the averages from it; other values are ignored.
			 switch (msg.what) {
			case 1:
				updateAverages();
				break;

			default:
				break;
			}
		}
	};
	
	
	void updateAverages(){
		// Results arrive through the callback. For a finished task, AvgSpendTime must be a decimal
		// integer string, because Integer.valueOf throws NumberFormatException on anything else,
		// including null.
		classFragment.getAverages(new ClassFragment.Callback() {
			
			@Override
			public void getAverages(String AvgScore,String AvgSpendTime) {
				results_Tv.setText(AvgScore);
				if(isIng){
					time_Tv.setText("0分钟");
				}else{
					time_Tv.setText(QuestionUtil.transfationTime(Integer.valueOf(AvgSpendTime)));
				}
			}
		});
	}
	
	class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter{

		public MyFrageStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragments built in onCreate, so each position always maps to the same
			// instance.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			// This runs after every pager update, so the button styles follow both swipes and
			// taps. The current page gets the nanagedetails_class_bg background and white text;
			// the other gets the reverse.
			int currentItem = mViewPager.getCurrentItem();
			if (currentItem == 0) {
				buttonClass.setBackgroundResource(R.color.nanagedetails_class_bg);
				buttonError.setBackgroundResource(R.color.white);
				
				buttonClass.setTextColor(Color.WHITE);
				buttonError.setTextColor(getResources().getColor(R.color.nanagedetails_class_bg));
			
			} else if (currentItem == 1) {
				buttonClass.setBackgroundResource(R.color.white);
				buttonError.setBackgroundResource(R.color.nanagedetails_class_bg);
				
				buttonClass.setTextColor(getResources().getColor(R.color.nanagedetails_class_bg));
				buttonError.setTextColor(Color.WHITE);
			}
			
			imageMove(mViewPager.getCurrentItem());
			currenttab = mViewPager.getCurrentItem();

		}
	}
	
	/**TabHost 下的线条移动*/
	private void imageMove(int moveToTab){
		// The offsets assume two tabs of half the screen each. On a 1080 px screen, moving from
		// tab 0 to tab 1 gives 0 to 540; on the first call currenttab is -1, which gives a start
		// of -540.
		int startPosition = currenttab * (screenWidth / 2);/**这里说线条有两个 注意一下*/
		int movetoPosition = moveToTab * (screenWidth / 2);
		TranslateAnimation translateAnimation = new TranslateAnimation(startPosition, movetoPosition, 0, 0);
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(200);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.nanagedetails_class:
			changeView(0);
			break;
		case R.id.nanagedetails_error:
			changeView(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 改变选项卡 
	 *            0 班级   1 错点
	 */
	private void changeView(int desTab) {
		// Passing true scrolls smoothly to the page; finishUpdate then restyles the buttons.
		mViewPager.setCurrentItem(desTab, true);
	}
	
}

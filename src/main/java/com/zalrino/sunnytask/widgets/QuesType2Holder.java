/*
 * Runs one read-along question: for each sentence in a list it plays a sample clip, records the
 * learner through an oral-evaluation SDK, scores the reading, and moves on to the next sentence.
 * Control passes through Handler messages. The sample's completion posts 17895698, which starts
 * recording and a countdown TimerTask. When the countdown reaches zero it posts 17895700, which
 * stops the SDK. The SDK's onStop then posts 888 with the score. The entry in myList whose type is
 * "1" marks the current sentence, and the static duration field holds the remaining recording
 * window, shared under the class lock. Once every sentence is scored, the average is shown and
 * posted to the server.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrino.percent.support.PercentRelativeLayout;
import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.activity.S_TaskDetailActivity;
import com.zalrino.sunnytask.adapter.S_ListItemAdapter;
import com.zalrino.sunnytask.base.QuesBaseHolder;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.info.EvaluateResult;
import com.zalrino.sunnytask.info.Question;
import com.zalrino.sunnytask.info.QuestionTypes;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.S_M2DateDiff;
import com.zalrino.sunnytask.utils.S_MyHttpUtils;
import com.zalrino.sunnytask.utils.S_MyLog;
import com.zalrino.sunnytask.utils.S_StringUtils;
import com.zalrino.sunnytask.utils.S_VoiceEvaluate;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.view.FrameView;
import com.zalrino.sunnytask.view.S_HelpDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.unisound.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.unisound.edu.oraleval.sdk.sep15.SDKError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own SDK callback, click listener and page listener, so recording results, taps and
 * page changes all update the same fields.
 */
public class QuesType2Holder extends QuesBaseHolder implements IOralEvalSDK.ICallback,View.OnClickListener,OnViewPagerListioner
{
	private Context context;
	private TextView title;
	private ListView listView;
	private ImageView help;
	private TextView count;
	private  int position;
	private Question question;
	private LayoutInflater inflater;
	private int questionCount;
	private String type;
	private LinearLayout m2_ll_score_result;
	private ImageView m2_iv_score_result;
	private TextView m2_tv_score_result;
	private TextView m2_tv_score_state;
	private TextView m2_tv_score_state2;
	private PercentRelativeLayout include_recordd;
	private TextView tv_begin;
	private TextView m2_tv_num;
	private RelativeLayout m2_rl_left;
	private ProgressButton m2_btn_play;
	private ProgressButton m2_progressbtn;
	private RelativeLayout m2_rl_right;
	private TextView m2_tv_readnum;
	private LinearLayout m2_ll_num;
	private TextView m2_tv_num_state;
	private RelativeLayout m2_rl_result1;
	private RelativeLayout m2_rl_result2;
	private ImageView m2_iv_myvoice;
	private ImageView m2_iv_score_result2;
	/**
	 * Sentences of this question, shared with the adapter. Each entry's type is "1" for the
	 * current sentence and "0" otherwise, and its M2 fields hold that sentence's score, time and
	 * relayed audio URL.
	 */
	private List<Question> myList;
	private ContentAdapter adapter;
	private boolean recordCancelled=false;
	/**
	 * Set by a cancel tap so that the next onStop drops its result. onStop clears it again when it
	 * takes that path.
	 */
	private boolean evaluateCancel=false;
	private EvaluateResult evaluateResult;
	/**
	 * False from a play tap until the sample is prepared or found missing, which blocks repeated
	 * taps.
	 */
	private boolean playReady = true;
	/**
	 * 0 when the learner's own recordings are idle, 1 while they replay. The m2_iv_myvoice tap
	 * toggles it.
	 */
	private int replayState=0;
	/**
	 * 1 from onPrepared until the sample completes or is stopped. A play tap while it is 1 stops
	 * playback instead of starting it.
	 */
	private int playState = 0;
	/**
	 * Learner recordings for replay, one per sentence. Type "1" marks the clip to play next.
	 */
	private List<MyVoice> myVoiceList = null;
	/**
	 * Number of rounds read so far, compared with question.getRound() to show how many are left.
	 */
	private int finishNum = 0;
	/**
	 * Last round number known from the server. submit increments it before sending.
	 */
	private int Round=0;
	private int myPosition = 0;
	/**
	 * URL and text of the current sentence, copied by play() and read when recording starts.
	 */
	private String mp3Url = "";
	private String content = "";
	/**
	 * Remaining recording window in milliseconds. It is static, so every holder shares it, and
	 * writes go through the QuesType2Holder.class lock because the timer thread also changes it.
	 */
	private static int duration = 0 ;
	/**
	 * One Timer per holder. Each recording schedules a new countdown task on it.
	 */
	private Timer timer;
	private Handler handler;
	private S_VoiceEvaluate voiceEvaluate;
	private final String TAG = QuesType2Holder.class.getSimpleName();
	
	public QuesType2Holder()
	{
	}
	
	
	/**
	 * Registers itself with S_TaskDetailActivity as the page listener before building views. It
	 * stores position one-based, so index 0 shows as 1. DateDiff.setStartTime starts the
	 * whole-question clock that submit later reports as SpendTime.
	 */
	public QuesType2Holder(Context context,Question question,int position,int count,String type,List<Question> list)
	{
		S_TaskDetailActivity.setmViewPagerListioner(QuesType2Holder.this);
		setType(QuestionTypes.M2.toString());//题型
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContext(context);
		this.context = context;
		this.question = question;
		this.position = position + 1;
		this.questionCount = count;
		this.type = type;
		this.myList = list;
		initView();
		DateDiff.setStartTime();
	}
	
	
	/**
	 * Builds the view, then shows it according to type. The working modes start at sentence 0.
	 * "hightWrongLook" shows only the wrong rate. "StuDoWork", "StuDetails" and "TeaDetail"
	 * restore a finished answer or earlier rounds. The adapter is attached last, after the handler
	 * and timer exist.
	 */
	private void initView() 
	{
		setContainer(inflater.inflate(R.layout.s_holder2, null));
		title = (TextView) getContainer().findViewById(R.id.description_view);
		listView = (ListView) getContainer().findViewById(R.id.m2_lv);
		help = (ImageView) getContainer().findViewById(R.id.imageview_help);
		count = (TextView) getContainer().findViewById(R.id.textView_count_title);
		m2_ll_score_result = (LinearLayout) getContainer().findViewById(R.id.m2_ll_score_result);
		m2_iv_score_result = (ImageView) getContainer().findViewById(R.id.m2_iv_score_result);
		m2_tv_score_result = (TextView) getContainer().findViewById(R.id.m2_tv_score_result);
		m2_tv_score_state = (TextView) getContainer().findViewById(R.id.m2_tv_score_state);
		include_recordd = (PercentRelativeLayout) getContainer().findViewById(R.id.include_recordd);
		tv_begin = (TextView) getContainer().findViewById(R.id.tv_begin);
		m2_tv_num = (TextView) getContainer().findViewById(R.id.m2_tv_num);
		m2_rl_left = (RelativeLayout) getContainer().findViewById(R.id.m2_rl_left);
		m2_btn_play = (ProgressButton) getContainer().findViewById(R.id.m2_btn_play);
		m2_btn_play.setOnClickListener(this);
		m2_progressbtn = (ProgressButton) getContainer().findViewById(R.id.m2_progressbtnn);
		m2_rl_right = (RelativeLayout) getContainer().findViewById(R.id.m2_rl_right);
		m2_tv_readnum = (TextView) getContainer().findViewById(R.id.m2_tv_readnum);
		m2_ll_num = (LinearLayout) getContainer().findViewById(R.id.m2_ll_num);
		m2_tv_num_state = (TextView) getContainer().findViewById(R.id.m2_tv_num_state);
		m2_iv_myvoice = (ImageView) getContainer().findViewById(R.id.m2_iv_myvoice);
		m2_rl_result1 = (RelativeLayout) getContainer().findViewById(R.id.m2_rl_result1);
		m2_rl_result2 = (RelativeLayout) getContainer().findViewById(R.id.m2_rl_result2);
		m2_iv_score_result2 = (ImageView) getContainer().findViewById(R.id.m2_iv_score_result2);
		m2_tv_score_state2 = (TextView) getContainer().findViewById(R.id.m2_tv_score_state2);
		m2_iv_myvoice.setOnClickListener(this);
		m2_progressbtn.setOnClickListener(this);
		
		
		voiceEvaluate = new S_VoiceEvaluate(context);
		voiceEvaluate.setCallback(this);
		
		help.setVisibility(View.VISIBLE);
		help.setOnClickListener(this);
		title.setText(position+"、"+question.getQuestionTitle()+"("+position+"/"+questionCount+")");
		count.setText("至少跟读"+question.getRound()+"遍");
		count.setVisibility(View.VISIBLE);
		
		// Clears any scores and markers left on the shared Question objects, so the list always
		// opens unscored.
		for (int i = 0; i < myList.size(); i++)
		{
			myList.get(i).setType("0");//是否正在录音
			myList.get(i).setM2Score("");//分数
			myList.get(i).setM2Time("");//时间
			myList.get(i).setM2YzsUrl("");//语知送的地址
		}
		
		// View-only modes leave no sentence marked current, so nothing is highlighted and play has
		// no target.
		if(!"StuDetails".equals(type) && !"TeaDetail".equals(type) && !"hightWrongLook".endsWith(type)){
			myList.get(0).setType("1");
		}
		
		if("hightWrongLook".equals(type)){
			tv_begin.setVisibility(View.INVISIBLE);
			m2_rl_left.setVisibility(View.GONE);
			m2_rl_right.setVisibility(View.GONE);
			m2_progressbtn.setVisibility(View.GONE);
			m2_btn_play.setVisibility(View.VISIBLE);
			m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_cry);
			m2_tv_score_result.setText("错误率："+question.getWrongRate()+"%");
			m2_tv_score_state.setVisibility(View.GONE);
			m2_ll_score_result.setVisibility(View.VISIBLE);
		}
		
		if("StuDoWork".equals(type)){//做作业
			// A stored answer means the task is complete. The stored score is shown and rounded,
			// so 59.6 shows "60分" with a smile. Each sentence here needs its own getStuAnswer() to
			// be non-null, because its answer URL feeds replay.
			if(question.getStuAnswer() != null){//任务做完或者重新分配任务做完
				m2_tv_num_state.setText("完成啦~");
				m2_ll_num.setVisibility(View.GONE);
				m2_tv_readnum.setText("");
				m2_tv_readnum.setBackgroundResource(R.drawable.s_homework_finish_task);
				m2_rl_right.setVisibility(View.VISIBLE);
				m2_rl_left.setVisibility(View.VISIBLE);
				m2_progressbtn.setVisibility(View.GONE);
				m2_btn_play.setBackgroundResource(R.drawable.s_m2_start);
				m2_btn_play.setVisibility(View.VISIBLE);
				tv_begin.setVisibility(View.GONE);
				m2_tv_score_result.setText(Math.round(question.getStuAnswer().getStuScore())+"分");
				m2_tv_score_state.setText(result(Math.round(question.getStuAnswer().getStuScore()))+"");
					if (question.getStuAnswer().getStuScore() < 60) {
						m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_cry);
					} else {
						m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_smile);
					}
				myVoiceList = new ArrayList<>();
				for (int i = 0; i < myList.size(); i++) 
				{
					MyVoice bean = new MyVoice();
					bean.setType("0");
					bean.setUrl(myList.get(i).getStuAnswer().getAnswer());
					myVoiceList.add(bean);
				}
				myVoiceList.get(0).setType("1");
				
				m2_ll_score_result.setVisibility(View.VISIBLE);
			}else if(question.getReadRecordList() != null){
				S_MyLog.i("readrecordList=============="+question.getReadRecordList());
				List<Integer>  roundList = new ArrayList<>();
				for(int i=0;i<question.getReadRecordList().size();i++){
					roundList.add(Math.round(question.getReadRecordList().get(i).getStuScore()));
				}
				finishNum = question.getReadRecordList().size();
				// Round comes from the first record and is then incremented by submit, so the next
				// save carries the following round number.
				Round = question.getReadRecordList().get(0).getRound();
				m2_tv_readnum.setText(finishNum+"");
				// Remaining rounds shown to the learner. For example, Round 3 with 1 record shows
				// "1" done and "2" left.
				m2_tv_num.setText((question.getRound()-finishNum)+"");
				m2_tv_num_state.setText("加油哦！");
				m2_ll_num.setVisibility(View.VISIBLE);
				m2_rl_right.setVisibility(View.VISIBLE);
				m2_rl_left.setVisibility(View.VISIBLE);
				m2_progressbtn.setVisibility(View.GONE);
				m2_btn_play.setBackgroundResource(R.drawable.s_m2_start);
				m2_btn_play.setVisibility(View.VISIBLE);
				tv_begin.setVisibility(View.GONE);
				m2_tv_score_result.setText(Collections.max(roundList)+"分");
				m2_tv_score_state.setText(result(Collections.max(roundList))+"");
				if(Collections.max(roundList) < 60){
					m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_cry);
				}else{
					m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_smile);
				}
				m2_ll_score_result.setVisibility(View.VISIBLE);
				
				myVoiceList = new ArrayList<>();
				for (int i = 0; i < myList.size(); i++) 
				{
					MyVoice bean = new MyVoice();
					bean.setType("0");
					// Sentences without a stored answer get an empty URL. playMyVoice skips
					// playing when the marked URL is empty.
					if(myList.get(i).getStuAnswer() != null){
						bean.setUrl(myList.get(i).getStuAnswer().getAnswer());
					}else{
						bean.setUrl("");
					}
					myVoiceList.add(bean);
				}
				myVoiceList.get(0).setType("1");
			
			}
		}
		
		// The detail views use the same three outcomes as StuDoWork. They also add a third case
		// for a student with no answer and no records, which shows the "未达到规定次数" panel in place of
		// a score.
		if("StuDetails".equals(type) || "TeaDetail".equals(type)){
			if(question.getStuAnswer() != null){//任务做完或者重新分配任务做完
				m2_tv_num_state.setText("完成啦~");
				m2_ll_num.setVisibility(View.GONE);
				m2_tv_readnum.setText("");
				m2_tv_readnum.setBackgroundResource(R.drawable.s_homework_finish_task);
				m2_rl_right.setVisibility(View.VISIBLE);
				m2_rl_left.setVisibility(View.VISIBLE);
				m2_progressbtn.setVisibility(View.GONE);
				m2_btn_play.setBackgroundResource(R.drawable.s_m2_start);
				m2_btn_play.setVisibility(View.VISIBLE);
				tv_begin.setVisibility(View.GONE);
				m2_tv_score_result.setText(Math.round(question.getStuAnswer().getStuScore())+"分");
				m2_tv_score_state.setText(result(Math.round(question.getStuAnswer().getStuScore()))+"");
					if (question.getStuAnswer().getStuScore() < 60) {
						m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_cry);
					} else {
						m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_smile);
					}
				m2_ll_score_result.setVisibility(View.VISIBLE);
				myVoiceList = new ArrayList<>();
				for (int i = 0; i < myList.size(); i++) 
				{
					MyVoice bean = new MyVoice();
					bean.setType("0");
					bean.setUrl(myList.get(i).getStuAnswer().getAnswer());
					myVoiceList.add(bean);
				}
				myVoiceList.get(0).setType("1");
			}else if(question.getReadRecordList() != null){
				List<Integer>  roundList = new ArrayList<>();
				for(int i=0;i<question.getReadRecordList().size();i++){
					roundList.add(Math.round(question.getReadRecordList().get(i).getStuScore()));
				}
				finishNum = question.getReadRecordList().size();
				Round = question.getReadRecordList().get(0).getRound();
				m2_tv_readnum.setText(finishNum+"");
				m2_tv_num.setText((question.getRound()-finishNum)+"");
				m2_tv_num_state.setText("加油哦！");
				m2_ll_num.setVisibility(View.VISIBLE);
				m2_rl_right.setVisibility(View.VISIBLE);
				m2_rl_left.setVisibility(View.VISIBLE);
				m2_progressbtn.setVisibility(View.GONE);
				m2_btn_play.setBackgroundResource(R.drawable.s_m2_start);
				m2_btn_play.setVisibility(View.VISIBLE);
				tv_begin.setVisibility(View.GONE);
				m2_tv_score_result.setText(Collections.max(roundList)+"分");
				m2_tv_score_state.setText(result(Collections.max(roundList))+"");
				if(Collections.max(roundList) < 60){
					m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_cry);
				}else{
					m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_smile);
				}
				m2_ll_score_result.setVisibility(View.VISIBLE);
				
				myVoiceList = new ArrayList<>();
				for (int i = 0; i < myList.size(); i++) 
				{
					MyVoice bean = new MyVoice();
					bean.setType("0");
					if(myList.get(i).getStuAnswer() != null){
						bean.setUrl(myList.get(i).getStuAnswer().getAnswer());
					}else{
						bean.setUrl("");
					}
					myVoiceList.add(bean);
				}
				myVoiceList.get(0).setType("1");
			}else{
				finishNum=0;
				m2_tv_readnum.setText(finishNum+"");
				m2_tv_num.setText((question.getRound()-finishNum)+"");
				m2_tv_num_state.setText("加油哦！");
				m2_ll_num.setVisibility(View.VISIBLE);
				m2_rl_right.setVisibility(View.VISIBLE);
				m2_rl_left.setVisibility(View.VISIBLE);
				m2_progressbtn.setVisibility(View.GONE);
				m2_btn_play.setBackgroundResource(R.drawable.s_m2_start);
				m2_btn_play.setVisibility(View.VISIBLE);
				tv_begin.setVisibility(View.GONE);
				m2_tv_score_state2.setText("未达到规定次数");
				m2_iv_score_result2.setBackgroundResource(R.drawable.exercise_result_cry);
				m2_rl_result1.setVisibility(View.GONE);
				m2_rl_result2.setVisibility(View.VISIBLE);
				m2_ll_score_result.setVisibility(View.VISIBLE);
			}
		}
		
		
		// The handler has to exist before any playback can finish and post to it.
		createHandler();
		timer=new Timer();
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		adapter = new ContentAdapter(context);
		listView.setAdapter(adapter);
		adapter.setList(myList);
		
	}
	
	
	/**
	 * The Handler binds to the looper of the thread that runs createHandler, so progress and stop
	 * messages from the timer thread, and results from the SDK, are applied on that thread.
	 */
	private void createHandler()
	{
		handler = new Handler()
		{
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				switch (msg.what) 
				{
				case 17895698://播放结束，开始录音评测
					// The progress button's max is set to the full window, and the ticks then send
					// the remaining time. The bar therefore drains from full to empty.
					m2_progressbtn.setMax(duration);
					tv_begin.setText("录音中..");
					tv_begin.setVisibility(View.VISIBLE);
					// The task ticks every 4 ms and subtracts 3 each time. A 2000 ms window takes
					// about 667 ticks, roughly 2.7 s.
					createCountDownTask();
					timer.scheduleAtFixedRate(countDownTask, 0,4);
					// Only the text after the first ':' is evaluated. "A:Hello" becomes "Hello",
					// and text with no ':' is passed whole because indexOf returns -1.
					voiceEvaluate.evaluate(content.substring(content.indexOf(":") + 1),mp3Url);
					break;
				// Posted once the countdown reaches zero, including after a cancel. recordCancelled is true
				// only for a user cancel; it picks the label and is then cleared.
				case 17895700://录音时间结束，停止评测
				if (recordCancelled) 
					{
						tv_begin.setText("点击开始");
					} else {
						tv_begin.setText("获取分数中...");
					}
					recordCancelled=false;
					voiceEvaluate.stopIOralEvalSDK();
					break;
					
				// A scored result for the current sentence. The score is stored on the entry
				// marked "1", that entry is unmarked, and the marker moves to the next entry. The
				// refreshed adapter then shows the score badge and the new highlight.
				case 888:
					for (int i = 0; i < myList.size(); i++) 
					{
						if("1".equals(myList.get(i).getType()))
						{
							myPosition=i;
							// The per-sentence time comes from the S_M2DateDiff clock that play()
							// restarted when this sentence's sample began.
							myList.get(myPosition).setM2Time(String.valueOf(S_M2DateDiff.getMinutes()));//做评测所用的时间
							myList.get(myPosition).setM2Score(msg.arg1+"");//评测的分数
							myList.get(myPosition).setM2YzsUrl(msg.obj+"");//通过语知送转发的地址
							myList.get(myPosition).setType("0");	
						}
					}
					if (myPosition+1 < myList.size()) 
					{
						myList.get(myPosition+1).setType("1");
					}
					adapter.setList(myList);
					
					// Each pass overwrites the flag, so its final value reflects the last entry.
					// Because sentences are scored in order, a score on the last entry marks the
					// end of the round.
					boolean haveFinish = false;
					for(int i=0;i<myList.size();i++){
						if(S_StringUtils.isEmpty(myList.get(i).getM2Score()))
						{
							haveFinish = false;
						}else{
							haveFinish = true;
						}
					}
					
					if(haveFinish)
					{
						if("StuDoWork".equals(type) || "reDone".equals(type) || "Exercise".equals(type))
						{
							// Sum of all sentence scores. Each M2Score was set from an int in this
							// round, so parseInt receives digits.
							int score = 0;
							for (int i = 0; i < myList.size(); i++) {
								score += Integer.parseInt(myList.get(i).getM2Score());
							}
							
							// An already-finished task just keeps the finished badge. Otherwise
							// this round counts, and when Round 3 and finishNum goes 2→3, the
							// remainder reaches 0 and the badge switches to "完成啦~".
							if(question.getStuAnswer() != null){
								m2_tv_num_state.setText("完成啦~");
								m2_ll_num.setVisibility(View.GONE);
								m2_tv_readnum.setText("");
								m2_tv_readnum.setBackgroundResource(R.drawable.s_homework_finish_task);
							}else{
								finishNum++;
								if(question.getRound() - finishNum <= 0){
									m2_tv_num_state.setText("完成啦~");
									m2_ll_num.setVisibility(View.GONE);
									m2_tv_readnum.setText("");
									m2_tv_readnum.setBackgroundResource(R.drawable.s_homework_finish_task);
								}else{
									m2_tv_readnum.setText(finishNum+"");
									m2_tv_num.setText((question.getRound()-finishNum)+"");
									m2_tv_num_state.setText("加油哦！");
									m2_ll_num.setVisibility(View.VISIBLE);
								}
							}
							m2_rl_right.setVisibility(View.VISIBLE);
							m2_rl_left.setVisibility(View.VISIBLE);
							m2_progressbtn.setVisibility(View.GONE);
							m2_btn_play.setBackgroundResource(R.drawable.s_m2_start);
							m2_btn_play.setVisibility(View.VISIBLE);
							tv_begin.setVisibility(View.GONE);
							
							// Integer average. Scores 80, 70 and 45 sum to 195, and 195/3 gives
							// 65, which shows "65分", "还不错哦！" and a smile.
							m2_tv_score_result.setText(score/myList.size()+"分");
							m2_tv_score_state.setText(result(score/myList.size())+"");
							
								if ((score / myList.size()) < 60) {
									m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_cry);
								} else {
									m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_smile);
								}
							
							m2_ll_score_result.setVisibility(View.VISIBLE);
							if("StuDoWork".equals(type))
							{
								submit(score/myList.size());
							}
							// Redo and exercise modes send a pass flag rather than the score. An
							// average of 65 sends "1", and 59 sends "0".
							if("reDone".equals(type) || "Exercise".equals(type))
							{
								if((score/myList.size()) < 60){
									submitReDone("0");
								}else{
									submitReDone("1");
								}
							}
							
						}
					}else{
						// Sentences remain, so the sample for the newly marked sentence plays, and
						// its completion starts the next recording.
						play();
					}
					
					break;
				// Remaining milliseconds from the countdown, drawn against the max set when
				// recording began.
				case 17895734://更新录音进度
					m2_progressbtn.setProgress(msg.arg1);
					break;
				}
			};
		};
	}
	
	TimerTask countDownTask;
	/**
	 * Cancels any earlier task so only one countdown changes duration at a time. The new task is
	 * scheduled by the 17895698 case.
	 */
	private void createCountDownTask()
	{
		if(countDownTask != null)
			countDownTask.cancel();
		
		countDownTask = new TimerTask() 
		{
			@Override
			public void run()
			{
				// The class lock matches the cancel tap, which sets duration to 0 from the UI
				// thread.
				synchronized (QuesType2Holder.class) {
					duration -=3 ;
				}
				
				Message msg=new Message();
				msg.what=17895734;
				msg.arg1=duration;
				handler.sendMessage(msg);
				
				// The task cancels itself before posting the stop message, so the stop is posted
				// once per task.
				if (duration <= 0) 
				{
					this.cancel();
					handler.sendEmptyMessage(17895700);
				}
			}
		};
	}
	
	@Override
	public void onPageChange() {
		MediaPlayerUtil.stop();
		FrameView.stop();
		if(!SharedPreferencesUtil.getM1M2()){//第一次的时候才提醒
			help();
		}
	}
	
	@Override
	public boolean onResult() {
		boolean accomplish=true;
		if(!question.isDone())
		{
			accomplish=false;
		}
		return accomplish;
	}

	public void setRecordButtonState() {
		MediaPlayerUtil.stop();
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId()) 
		{
		// Shows help on demand. Unlike help(), this path leaves the first-visit flag unchanged.
		case R.id.imageview_help://弹出帮助
			S_HelpDialog.DialogListener listener = new S_HelpDialog.DialogListener()
			{
				@Override
				public void getText(int btn, int s) {
				}
			};
			Dialog d = new S_HelpDialog(getContext(), listener,
					R.style.auth_dialog, "");
			d.setCancelable(false);
			d.show();
			break;
			
		case R.id.m2_btn_play:
			// Playback and recording are disabled in the view-only modes.
			if(!"StuDetails".equals(type) && !"TeaDetail".equals(type) && !"hightWrongLook".equals(type))
			{
			if(playState==0){
				// Taps are ignored until onPrepared, or a missing sample, sets playReady back to true.
				if(playReady){
					playReady=false;
					boolean haveFinish = false;
					for(int i=0;i<myList.size();i++){
						if(S_StringUtils.isEmpty(myList.get(i).getM2Score()))
						{
							haveFinish = false;
						}else{
							haveFinish = true;
						}
					}
					
					// A finished round is cleared before the next one starts. All scores are
					// wiped, sentence 0 is marked current, and the result panel is hidden.
					if(haveFinish){//播放是清除上次的所有数据
						for(int i=0;i<myList.size();i++){
							myList.get(i).setType("0");//是否正在录音
							myList.get(i).setM2Score("");//分数
							myList.get(i).setM2Time("");//时间
							myList.get(i).setM2YzsUrl("");//语知送的地址
						}
						myList.get(0).setType("1");
						tv_begin.setText("播放声音中..");
						m2_ll_score_result.setVisibility(View.GONE);
						m2_rl_right.setVisibility(View.GONE);
						m2_rl_left.setVisibility(View.GONE);
						tv_begin.setVisibility(View.VISIBLE);
						m2_btn_play.setBackgroundResource(R.drawable.s_m2_stop_round);
						m2_btn_play.setVisibility(View.VISIBLE);
						m2_progressbtn.setVisibility(View.GONE);
					}
					adapter.setList(myList);
					play();
				}
			}else{
				tv_begin.setText("点击开始");
				m2_btn_play.setBackgroundResource(R.drawable.s_m2_start);
				MediaPlayerUtil.stop();
				playState = 0;
			}
			
			}
			break;
		case R.id.m2_progressbtnn:
			if(!"StuDetails".equals(type) && !"TeaDetail".equals(type) && !"hightWrongLook".equals(type))
			{
				// Cancels the recording. With duration at 0, the next countdown tick goes negative
				// and posts the stop message. recordCancelled makes that stop show "点击开始", and
				// evaluateCancel makes onStop drop the SDK result.
				synchronized (QuesType2Holder.class) {
					duration=0;
				}
				evaluateCancel=true;
				playState = 0;
				recordCancelled = true;
				tv_begin.setText("点击开始");
				m2_btn_play.setBackgroundResource(R.drawable.s_m2_start);
				m2_progressbtn.setVisibility(View.GONE);
				m2_progressbtn.setProgress(0);
				m2_btn_play.setVisibility(View.VISIBLE);
			}
			break;
		// Replays the learner's recordings. A second tap stops playback and resets the icon.
		// Detail views with no answer and no records show "暂无录音" instead.
		case R.id.m2_iv_myvoice:
			if(replayState==0)
			{
				if("StuDetails".equals(type) || "TeaDetail".equals(type))
				{
					if(question.getStuAnswer() == null && question.getReadRecordList() == null){
						Toast.makeText(context, "暂无录音", Toast.LENGTH_SHORT).show();
					}else{
						m2_iv_myvoice.setBackgroundResource(R.drawable.replay_pressed);
						playMyVoice();
					}
					
				}
				if("StuDoWork".equals(type))
				{
					m2_iv_myvoice.setBackgroundResource(R.drawable.replay_pressed);
					playMyVoice();
				}
				// Set to 1 in every mode, so a second tap always takes the stop path, even when
				// nothing started.
				replayState=1;
			}else{
				MediaPlayerUtil.stop();
				m2_iv_myvoice.setBackgroundResource(R.drawable.replay_default);
				replayState=0;
			}
			break;
		}
	}
	
	//播放声音
	private void play() 
	{
		
		// Restarts the per-sentence clock that the 888 case reads as M2Time.
		S_M2DateDiff.setStartTime();
		// Takes the first entry marked "1". If none is marked, mp3Url and content keep their
		// previous values.
		for(int i =0 ;i < myList.size();i++)
		{
			if("1".equals(myList.get(i).getType()))
			{
				mp3Url = myList.get(i).getMp3Url();
				content = myList.get(i).getQuestionContent();
				break;
			}
		}
		if(!S_StringUtils.isEmpty(mp3Url)){
			MediaPlayerUtil.playFromIntenet(getContext(), mp3Url);
			MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{
				@Override
				public void onPrepared(MediaPlayer mp)
				{
					playState = 1;
					playReady=true;
					// The recording window is sized from the sample's length before playback
					// starts.
					setDuration(mp.getDuration());
					tv_begin.setText("播放声音中..");
					m2_ll_score_result.setVisibility(View.GONE);
					m2_rl_right.setVisibility(View.GONE);
					m2_rl_left.setVisibility(View.GONE);
					tv_begin.setVisibility(View.VISIBLE);
					m2_btn_play.setBackgroundResource(R.drawable.s_m2_stop_round);
					m2_btn_play.setVisibility(View.VISIBLE);
					m2_progressbtn.setVisibility(View.GONE);
					mp.start();
				}
			});
			MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					// Swaps the play button for the recording progress button and triggers
					// recording. It then clears itself so a later playMyVoice listener is not
					// mixed with it.
					playState = 0;
					m2_btn_play.setVisibility(View.GONE);
					m2_progressbtn.setVisibility(View.VISIBLE);
					handler.sendEmptyMessage(17895698);
					MediaPlayerUtil.getInstance().setOnCompletionListener(null);
				}
			});
		}else{
			// Without a URL, playReady is released here so later taps are not blocked.
			playReady=true;
			Toast.makeText(context, "资源未获取", Toast.LENGTH_SHORT).show();
		}
			
	}
	
	/**
	 * Derives the recording window from the sample length in ms. A clip of 3000 ms or less gets
	 * 2000 ms, and a longer one gets 1.3 times its length, so 5000 gives 6500. The result is
	 * written to the shared static field.
	 */
	public static void setDuration(int mediaDuration)
	{
		int Duration = 0;
		if (mediaDuration <= 3000) 
		{
			Duration = 2000;
		} else {
			Duration = (int) (mediaDuration * 1.3);
		}
		duration = Duration;
	}
	
	@Override
	public void onAudioData(IOralEvalSDK sdk, byte[] data, int offset,int len) 
	{
		voiceEvaluate.startRecord(sdk, data, offset, len);
	}

	@Override
	public void onError(IOralEvalSDK sdk, SDKError err, IOralEvalSDK.OfflineSDKError ofe) 
	{
		Log.e(TAG, "onError--->err: " + err.toString());
		setRecordButtonState();
		
		if(null != ofe)
		{
			Log.e(TAG, "onError--->ofe: " + ofe.toString());
			Toast_Util.ToastString(getContext(), "离线评测出错");
			voiceEvaluate.closeFileOut();
		}
	}

	@Override
	public void onStart(IOralEvalSDK sdk, int audioFd) {
	}

	@Override
	public void onStop(IOralEvalSDK sdk, String result, boolean isOffline,String audioUrl, IOralEvalSDK.EndReason stopReason)
	{
		voiceEvaluate.closeFileOut();
		
		if (result != null && !evaluateCancel) 
		{	
			evaluateResult = voiceEvaluate.parseJsonResult(result);
			S_MyLog.i("parseJsonResult========="+evaluateResult.toString());
			int score=(int) evaluateResult.getLines().get(0).getScore();
			voiceEvaluate.stopIOralEvalSDK();
			
			Message msg1 = new Message();
			msg1.arg1 = score;
			msg1.obj=audioUrl;
			question.setOnceTimeScore(score);//存储成绩
			
			if (type.equals("StuDoWork")) 
			{
				msg1.what = 888;
			}else if (type.equals("Exercise") || type.equals("reDone")) 
			{
				msg1.what = 888;
			}
			handler.sendMessage(msg1);
			
		}else{
			// A cancelled or empty stop clears the flag so the next recording is evaluated.
			evaluateCancel=false;
		}
		
	}

	@Override
	public void onVolume(IOralEvalSDK sdk, int volume) {}

	
	/**
	 * Draws one row per sentence from myList. The current sentence's text is orange and the rest
	 * gray, and the score badge is red under 60, green otherwise, and hidden until scored.
	 */
	class ContentAdapter extends S_ListItemAdapter<Question> 
	{
		public ContentAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView=View.inflate(context, R.layout.s_m2_item, null);
				holder.m2_tv_content = (TextView) convertView.findViewById(R.id.m2_tv_content);
				holder.m2_tv_title = (TextView) convertView.findViewById(R.id.m2_tv_title);
				holder.m2_tv_score = (TextView) convertView.findViewById(R.id.m2_tv_score);
				holder.m2_ll_score = (LinearLayout) convertView.findViewById(R.id.m2_ll_score);
				convertView.setTag(holder);
			}
			else{
				holder = (Holder) convertView.getTag();
			}
			
			Question bean=myList.get(position);
			if (!S_StringUtils.isEmpty(bean.getQuestionContent()))
			{
				// The text is split at the first ':'. "A:Hello" shows "Hello", with the title
				// "【A】".
				holder.m2_tv_content.setText(bean.getQuestionContent().substring(bean.getQuestionContent().indexOf(":") + 1));
				holder.m2_tv_title.setText("【" + bean.getQuestionContent().substring(0,bean.getQuestionContent().indexOf(":"))+"】");
			}
			if("1".equals(bean.getType()))
			{
				holder.m2_tv_content.setTextColor(context.getResources().getColor(R.color.s_orange_ff9431));
			}else{
				holder.m2_tv_content.setTextColor(context.getResources().getColor(R.color.s_gray_5c));
			}
			if(!S_StringUtils.isEmpty(bean.getM2Score()))//判断是否做了评测
			{
				if (Integer.parseInt(bean.getM2Score()) < 60)
				{
					holder.m2_ll_score.setBackgroundResource(R.drawable.s_m2_red);
				}else{
					holder.m2_ll_score.setBackgroundResource(R.drawable.s_m2_green);
				}
				holder.m2_tv_score.setText(bean.getM2Score()+"");
				holder.m2_ll_score.setVisibility(View.VISIBLE);
			}else{
				holder.m2_ll_score.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		class Holder
		{
			private TextView m2_tv_content;
			private TextView m2_tv_title;
			private TextView m2_tv_score;
			private LinearLayout m2_ll_score;
		}
	}
	
	/**
	 * 根据分数返回评价文字
	 * @param score
	 * @return
	 */
	private String result(int score) {
		String result = "";
		if (score == 0) 
		{
			result = "没有声音~";
		} else if (0 < score && score < 60) {
			result = "不要灰心~";
		} else if (60 <= score && score < 80) {
			result = "还不错哦！";
		} else if (80 <= score && score < 100) {
			result = "太棒了";
		} else if (score == 100) {
			result = "完美！";
		}
		return result;
	}
	
	/**
	 * 保存学生答案
	 * @param score
	 */
	private void submit(int score) 
	{
		Round++;
		JSONArray array = new JSONArray();
		JSONObject json = new JSONObject();

		// A failed put only prints the trace, so that sentence is left out of ReadRecordList.
		for (int i = 0; i < myList.size(); i++)
		{
			JSONObject object = new JSONObject();
			try 
			{
				object.put("QuestionID", myList.get(i).getQuestionID());
				object.put("StuAnswer", myList.get(i).getM2YzsUrl());
				object.put("StuScore", myList.get(i).getM2Score());
				object.put("SpendTime", myList.get(i).getM2Time());
				array.put(object);
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}

		try
		{
			json.put("StudentID", SharedPreferencesUtil.getUserID());// 学生ID
			json.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());// 学生任务ID
			json.put("ParentID", "");// 如果是子题最外层的大题ID，否则空
			json.put("QuestionID", question.getQuestionID());// 大题id
			json.put("SpendTime", String.valueOf(DateDiff.getMinutes()));//题目耗时,转为分钟
			json.put("StuAnswer", "");// 学生答案
			json.put("StuScore",score + "");// 学生得分
			json.put("AnswerSystem", "android");
			json.put("Round", Round);
			json.put("ReadRecordList", array);

		} catch (JSONException e) 
		{
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("FormData", json.toString()));
		S_MyHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST,Config.SaveReadRecord, params,new RequestCallBack<String>()
		{

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				S_MyLog.i("保存跟读题答案success========="+responseInfo.result);
				// The question clock restarts after every saved response, so the next round's
				// SpendTime counts from here.
				DateDiff.setStartTime();
				try 
				{
					JSONObject json = new JSONObject(responseInfo.result);
					String success = json.optString("Success");
					if(success.equals("true"))
					{
						// Data holds a JSON array of objects whose AudioUrl fields become the
						// replay list, with the first clip marked current. An empty array would
						// fail at get(0).
						String Data=json.optString("Data");
						myVoiceList = new ArrayList<>();
						JSONArray array = new JSONArray(Data);
						for (int i = 0; i < array.length(); i++)
						{
							MyVoice bean = new MyVoice();
							bean.setUrl(array.optJSONObject(i).optString("AudioUrl"));
							bean.setType("0");
							myVoiceList.add(bean);
						}
						myVoiceList.get(0).setType("1");
					}
					
				} catch (JSONException e)
				{
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException e, String s) 
			{
				S_MyLog.i("保存跟读题答案fail========="+s);
			}
		});
	}

	/**
	 * Plays the clip marked "1". If several are marked, the last marked URL wins. Each completion
	 * advances the marker and calls this method again, so the clips play in order.
	 */
	private void playMyVoice() 
	{
		String myMp3Url = "";
		if(myVoiceList != null)
		{
			for(int i=0;i<myVoiceList.size();i++)
			{
				if("1".equals(myVoiceList.get(i).getType()))
				{
					myMp3Url = myVoiceList.get(i).getUrl();
				}
			}
			if(!S_StringUtils.isEmpty(myMp3Url))
			{
				MediaPlayerUtil.playFromIntenet(getContext(), myMp3Url);
				MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener()
				{
					@Override
					public void onPrepared(MediaPlayer mp)
					{
						mp.start();
					}
				});
				MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer mp)
					{
						// Moves the "1" marker to the next clip and wraps it to the first clip
						// after the last one. It chains to the next clip until the marker wraps
						// back to the first entry.
						int thisPosition=0;
						for(int i =0 ;i<myVoiceList.size();i++)
						{
							if("1".equals(myVoiceList.get(i).getType()))
							{
								thisPosition=i;
								myVoiceList.get(i).setType("0");
								if(thisPosition == myVoiceList.size()-1)
								{
									myVoiceList.get(0).setType("1");
								}
								break;
							}
						}
						// Moves the marker to the following clip. When the last clip finished, the
						// wrap above has already put it back on 0.
						if(thisPosition+1 < myVoiceList.size())
						{
							myVoiceList.get(thisPosition+1).setType("1");
						}
						MediaPlayerUtil.getInstance().setOnCompletionListener(null);
						for(int i =0 ;i<myVoiceList.size();i++)
						{
							if("1".equals(myVoiceList.get(i).getType()))
							{
								// The chain stops once the marker returns to entry 0, so a full
								// pass plays each clip once and leaves replay ready to start from
								// the first clip.
								if(i != 0)
								{
									playMyVoice();
								}
								break;
							}
						}
					}
				});
			}
		}
	}

	/**
	 * One replay entry: the recording URL and a "1"/"0" marker for the next clip to play.
	 */
	class MyVoice
	{
		private String url;
		private String type;

		public String getUrl()
		{
			return url;
		}

		public void setUrl(String url)
		{
			this.url = url;
		}

		public String getType() 
		{
			return type;
		}

		public void setType(String type) 
		{
			this.type = type;
		}
	}
	
	/**
	 * 做错题保存答案
	 * @param isRight
	 */
	private void submitReDone(String isRight)
	{
		JSONObject json = new JSONObject();
		
		JSONArray array = new JSONArray();
		for(int i=0;i<myList.size();i++)
		{
			array.put(myList.get(i).getM2YzsUrl());
		}
		
		try 
		{
			json.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
			json.put("StudentID", SharedPreferencesUtil.getUserID());
			json.put("QuestionID", question.getQuestionID());
			json.put("IsRight", isRight);
			json.put("UrlList", array);
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("FormData", json.toString()));
		S_MyHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST,Config.SaveStuWrongQue,params, new RequestCallBack<String>() 
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) 
			{
				
				S_MyLog.i("保存跟读题答案success========="+responseInfo.result);
				try
				{
					JSONObject json = new JSONObject(responseInfo.result);
					String success = json.optString("Success");
					if("true".equals(success))
					{
						String Data=json.optString("Data");
						myVoiceList = new ArrayList<>();
						JSONArray array = new JSONArray(Data);
						for (int i = 0; i < array.length(); i++)
						{
							MyVoice bean = new MyVoice();
							bean.setUrl(array.get(i)+"");
							bean.setType("0");
							myVoiceList.add(bean);
						}
						myVoiceList.get(0).setType("1");
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				// Unlike submit, the clock restarts only after parsing succeeds or fails, and not
				// on an HTTP failure.
				DateDiff.setStartTime();
			}
			
			@Override
			public void onFailure(HttpException e, String s)
			{
				S_MyLog.i("保存跟读题答案fail========="+s);
			}
		});
	}
	
	/**
	 * 帮助
	 */
	private void help() 
	{
		setRecordButtonState();
		S_HelpDialog.DialogListener listener = new S_HelpDialog.DialogListener()
		{
			@Override
			public void getText(int btn, int s) {
			}
		};
		Dialog d = new S_HelpDialog(getContext(), listener,
				R.style.auth_dialog, "");
		d.setCancelable(false);
		d.show();
		SharedPreferencesUtil.saveM1M2(true);
	}

	@Override
	public void onState(boolean isStay) {
		reduction();
		setStay(isStay);
	}
	
	
}

/*
 * Keeps the views and settings shared by a question screen. Callers supply the score text, result
 * area, evaluation image and voice button through setters. A click on the voice button is passed
 * to the registered result listener. Helpers wrap an HTML body into a full page and stop the frame
 * animation. The stay flag is only stored and read back here.
 */
package com.zalrino.sunnytask.base;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.view.FrameView;
import com.zalrino.sunnytask.widgets.OnPublicBackResultListioner;

public class QuesBaseHolder implements OnClickListener
{
	private View container;
	private ImageView evaluate;
	private TextView score;
	private String type;
	private RelativeLayout result;
	private ImageView rightJudge;
	private Context context;
	private ImageView backImg;
	private ImageView playVoice;
	private OnPublicBackResultListioner mOnPublicBackResultListioner;
	private boolean isStay = false;
	
	public boolean isStay()
	{
		return isStay;
	}
	
	public void setStay(boolean isStay)
	{
		this.isStay = isStay;
	}
	
	public View getContainer()
	{
		return container;
	}
	
	public void setContainer(View container)
	{
		this.container = container;
	}
	
	public String getType()
	{
		return type;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}
	
	public RelativeLayout getResult()
	{
		return result;
	}
	
	public void setResult(RelativeLayout result)
	{
		this.result = result;
	}
	
	public TextView getScore()
	{
		return score;
	}
	
	public void setScore(TextView score)
	{
		this.score = score;
	}
	
	public ImageView getRightJudge()
	{
		return rightJudge;
	}
	
	public void setRightJudge(ImageView rightJudge)
	{
		this.rightJudge = rightJudge;
	}
	
	public ImageView getEvaluate()
	{
		return evaluate;
	}
	
	public void setEvaluate(ImageView evaluate)
	{
		this.evaluate = evaluate;
	}
	
	public Context getContext()
	{
		return context;
	}
	
	public void setContext(Context context)
	{
		this.context = context;
	}
	
	public ImageView getBackImg()
	{
		return backImg;
	}
	
	public void setBackImg(ImageView backImg)
	{
		this.backImg = backImg;
	}
	
	public ImageView getPlayVoice()
	{
		return playVoice;
	}
	
	public void setPlayVoice(ImageView playVoice)
	{
		this.playVoice = playVoice;
		// Clicks reach onClick below, which reacts only when the view's id is imageButton_voice,
		// so the view passed in should carry that id for playback to fire.
		this.playVoice.setOnClickListener(this);
	}
	
	public void ResultVisible()
	{
		// The result area starts null, so setResult must be called before this or ResultGone.
		result.setVisibility(View.VISIBLE);
	}
	
	public void ResultGone()
	{
		// Invisible, not gone, so the result area keeps its layout space while hidden.
		result.setVisibility(View.INVISIBLE);
	}
	
	public OnPublicBackResultListioner getmOnPublicBackResultListioner()
	{
		return mOnPublicBackResultListioner;
	}
	
	public void setmOnPublicBackResultListioner(OnPublicBackResultListioner mOnPublicBackResultListioner)
	{
		this.mOnPublicBackResultListioner = mOnPublicBackResultListioner;
	}
	
	/**
	 * Non-static inner class, so each instance needs an enclosing QuesBaseHolder to be created; it
	 * simply pairs two int values.
	 */
	public class selectAnswer
	{
		int selectAnswer;
		int isAnswer;
		
		public int getIsAnswer()
		{
			return isAnswer;
		}
		
		public void setIsAnswer(int isAnswer)
		{
			this.isAnswer = isAnswer;
		}
		
		public int getSelectAnswer()
		{
			return selectAnswer;
		}
		
		public void setSelectAnswer(int selectAnswer)
		{
			this.selectAnswer = selectAnswer;
		}
		
		@Override
		public String toString()
		{
			return "selectAnswer [isAnswer=" + isAnswer + ", selectAnswer=" + selectAnswer + "]";
		}
		
		public selectAnswer()
		{
			super();
		}
		
		/**
		 * The arguments come as isAnswer first, then selectAnswer, the reverse of the field
		 * declaration order.
		 */
		public selectAnswer(int isAnswer, int selectAnswer)
		{
			super();
			this.isAnswer = isAnswer;
			this.selectAnswer = selectAnswer;
		}
		
	}
	
	/**
	 * For example, isOff true shows the smile drawable and false shows the cry drawable. Both
	 * score and evaluate must be set beforehand.
	 */
	public void setScoreTextivewContent(String score, boolean isOff)
	{
		this.score.setText(score);
		if (isOff)
		{
			this.evaluate.setBackgroundResource(R.drawable.exercise_result_smile);
		}
		else
		{
			this.evaluate.setBackgroundResource(R.drawable.exercise_result_cry);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.imageButton_voice:
				// With no listener registered, a click on the voice button is ignored.
				if (mOnPublicBackResultListioner != null)
				{
					mOnPublicBackResultListioner.onMediaPlayer();
				}
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * The viewport meta fits the page to the device width and turns off user zoom, and the style
	 * caps images at 100% width with auto height, so wide images scale down instead of
	 * overflowing.
	 */
	protected String getHtmlData(String bodyHTML)
	{
		String head = "<head><meta name=\"viewport\" content=\"width=device-width,target-densitydpi=device-dpi, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
		return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
	}
	
	protected void reduction()
	{
		// Calls the static FrameView.stop; no field of this holder is used or changed.
		FrameView.stop();
	}
}

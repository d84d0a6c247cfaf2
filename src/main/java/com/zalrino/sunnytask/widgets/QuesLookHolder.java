/*
 * Builds the shared part of a view-only question page. The constructor registers the holder as the
 * task detail screen's page listener, inflates the question layout, fills the numbered title, and
 * binds then hides the result bar. Subclasses then call showContent or playOnClick and show the
 * result bar themselves. On a page change playback stops, and onResult reports the question's done
 * flag.
 */
package com.zalrino.sunnytask.widgets;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrino.percent.support.PercentRelativeLayout;
import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.activity.S_TaskDetailActivity;
import com.zalrino.sunnytask.base.MyApplication;
import com.zalrino.sunnytask.base.QuesBaseHolder;
import com.zalrino.sunnytask.info.Question;
import com.zalrino.sunnytask.info.QuestionTypes;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;

/**
 * 只供查看的题目页（题型1、3、4、6至10、12至15、18、19）共用的部分：注册到 S_TaskDetailActivity，
 * 题号标题、结果栏（先隐藏），题干的内容、图片和音频按钮；翻页时停止播放。
 */
public class QuesLookHolder extends QuesBaseHolder implements OnViewPagerListioner {
	protected Question question;

	protected QuesLookHolder(Context context, Question question, int position, int count, QuestionTypes model) {
		S_TaskDetailActivity.setmViewPagerListioner(this);
		setType(model.toString());
		setContext(context);
		// question is set here, before any subclass constructor body runs, so methods those
		// constructors call can read it.
		this.question = question;
		// The title numbers from 1: position 0 of 5 questions reads 1、title(1/5).
		setContainer(LayoutInflater.from(context).inflate(R.layout.s_holder_question, null));
		((TextView) getContainer().findViewById(R.id.description_view)).setText((position + 1) + "、"
				+ question.getQuestionTitle() + "(" + (position + 1) + "/" + count + ")");
		setResult((PercentRelativeLayout) getContainer().findViewById(R.id.relativeLayout_result));
		setEvaluate((ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed));
		setScore((TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text));
		ResultGone();
	}

	/** 题干：内容，有图片时显示图片，有音频时显示播放按钮 */
	protected void showContent(CharSequence content) {
		((TextView) getContainer().findViewById(R.id.description_content)).setText(content);
		ImageView picture = (ImageView) getContainer().findViewById(R.id.imageView_pic);
		// Without an image URL the picture view is left untouched and nothing is loaded.
		if (!TextUtils.isEmpty(question.getImgUrl())) {
			picture.setVisibility(View.VISIBLE);
			MyApplication.imageLoader.displayImage(question.getImgUrl(), picture, MyApplication.options);
		}
		playOnClick((ImageView) getContainer().findViewById(R.id.imageButton_voice), question.getMp3Url());
	}

	/** 有音频地址时显示按钮，点击播放 */
	protected void playOnClick(ImageView button, final String url) {
		// With no audio URL the button is neither shown nor given a click listener.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click starts loading the URL again, and playback begins only in the
				// prepared callback set on the shared player.
				MediaPlayerUtil.playFromIntenet(getContext(), url);
				MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
			}
		});
	}

	@Override
	public void onPageChange() {
		// Stops the shared player so audio from one page does not go on playing on the next.
		MediaPlayerUtil.stop();
	}

	@Override
	public boolean onResult() {
		return question.isDone();
	}

	@Override
	public void onState(boolean isStay) {
		reduction();
		setStay(isStay);
	}
}

/*
 * List adapter that shows the sentences of a question, one row per Question, with an optional
 * score beside each. A row's text colour, score visibility and score text all come from that
 * Question's own flags and onceTimeScore, so a caller changes a row by updating the Question and
 * then calling updateList.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.info.Question;
import com.zalrino.sunnytask.utils.QuestionUtil;

import java.util.List;

/**
 * 类型2
 */
public class QuesType2Adapter extends LisSpeakingBaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<Question> contents;// 句子列表
	private int qusetionPosition;

	public QuesType2Adapter(Context context, String unitId, List<Question> contents,int mPosition) {
		this.context = context;
		this.contents = contents;
		this.qusetionPosition = mPosition;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Fires both notifications: the changed one makes the list bind its rows again from contents,
	 * and the invalidated one tells it the data set is no longer valid.
	 */
	public void updateList(){
		this.notifyDataSetChanged();
		this.notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return contents.size();
	}

	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder hoder;
		if (convertView == null) {
			hoder = new ViewHolder();
			// Inflated with no parent, so the root layout params from the XML are not applied and
			// the list supplies its own.
			convertView = mInflater.inflate(R.layout.item_listview_type2, null);
			hoder.sentence = (TextView) convertView.findViewById(R.id.textView_sentence);
			hoder.score = (TextView) convertView.findViewById(R.id.textView_score);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHolder) convertView.getTag();
		}
		hoder.sentence.setText(contents.get(position).getQuestionContent());
		// Both branches set a colour, so a recycled row never keeps the colour of the question it
		// showed before.
		if(contents.get(position).isTextColor()){
			hoder.sentence.setTextColor(Color.WHITE);
		}else {

			hoder.sentence.setTextColor(Color.BLACK);
		}

		if(contents.get(position).isDisplayScore()){
			hoder.score.setVisibility(View.VISIBLE);
		}else {
			hoder.score.setVisibility(View.GONE);
		}
		// Only a score of zero or more is written; the int cast truncates, so 87.6 shows as "87分",
		// and QuestionUtil then picks the text colour from the same score.
		if(contents.get(position).getOnceTimeScore() >= 0){
			hoder.score.setText((int)contents.get(position).getOnceTimeScore() + "分");
			QuestionUtil.scoreSetTextColor(context,hoder.score,contents.get(position).getOnceTimeScore());
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView sentence;
		public TextView score;
	}
}

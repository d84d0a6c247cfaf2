/*
 * Pager adapter that turns each Question of a list into one page, built by a holder class chosen
 * from the question's model string (M1 to M19); each holder receives the question, its position,
 * the page count and the homework type. Pages removed by the pager are parked in a Session store
 * under their position, and each page that instantiateItem handles is also stored as a key to its
 * question. instantiateItem checks both entries before building, so a page comes back unchanged
 * while the same Question object is still at that position. The holders for M4, M6, M7, M12, M13,
 * M14 and M15 also receive isSubmitWork and the Handler, and those for M2, M8, M9, M11, M16 and
 * M17 receive the question's small questions.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zalrino.sunnytask.info.Question;
import com.zalrino.sunnytask.info.QuestionTypes;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.ImageUtil;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.widgets.QuesType10Holder;
import com.zalrino.sunnytask.widgets.QuesType11Holder;
import com.zalrino.sunnytask.widgets.QuesType12Holder;
import com.zalrino.sunnytask.widgets.QuesType13or7Holder;
import com.zalrino.sunnytask.widgets.QuesType14Holder;
import com.zalrino.sunnytask.widgets.QuesType15or4Holder;
import com.zalrino.sunnytask.widgets.QuesType16Holder;
import com.zalrino.sunnytask.widgets.QuesType17Holder;
import com.zalrino.sunnytask.widgets.QuesType18Holder;
import com.zalrino.sunnytask.widgets.QuesType19Holder;
import com.zalrino.sunnytask.widgets.QuesType1Holder;
import com.zalrino.sunnytask.widgets.QuesType2Holder;
import com.zalrino.sunnytask.widgets.QuesType3Holder;
import com.zalrino.sunnytask.widgets.QuesType5Holder;
import com.zalrino.sunnytask.widgets.QuesType6Holder;
import com.zalrino.sunnytask.widgets.QuesType8Holder;
import com.zalrino.sunnytask.widgets.QuesType9Holder;

import java.util.List;

public final class QuestionPageAdapter extends PagerAdapter
{
	private Context context;
	private List<Question> pages;// question列表
	private int isSubmit = 0;
	private boolean isSubmitWork;
	private Handler handler;
	private String TAG = "QuestionPageAdapter";
	/**
	 * Removed pages are kept here by position and handed back by instantiateItem instead of being
	 * rebuilt, when they were built for the same question (each page is kept as a key to its question).
	 */
	Session session = Session.getSession();

	ImageUtil utils;
	// 用来传递作业类型
	String type;

	/**
	 * type is handed unchanged to every holder that instantiateItem builds; isSubmit is only
	 * stored here.
	 */
	public QuestionPageAdapter(Context context, Handler mHandler, List<Question> pages, int isSubmit,
			String type) {
		super();
		this.context = context;
		this.handler = mHandler;
		this.pages = pages;
		this.isSubmit = isSubmit;
		utils = new ImageUtil(context);
		this.type = type;
		this.handler = mHandler;
	}


	@Override
	public int getCount() {
		return pages.size();
	}

	/**
	 * A null list is ignored and the current pages stay. Otherwise the list is swapped and the
	 * pager is told to refresh; cached pages are reused only where the new list holds the very
	 * same Question objects at the same positions.
	 */
	public void setPages(List<Question> pages){
		if(pages != null){
			this.pages = pages;
			notifyDataSetChanged();
		}
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// 缓存移除的页面，再次进入时复用
		session.put(position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// position must lie within pages, so getCount and the current list have to agree.
		final Question question = pages.get(position);
		// A cached view of this question is re-attached as it was, without a new holder. Only in
		// this case is DateDiff.setStartTime() called.
		View view = (View)session.get(position);
		Log.e(TAG, "question: " + question);
		// Reference comparison: the cached view's question must be the same Question object, not
		// just an equal one, e.g. after setPages with freshly parsed copies every page is built
		// anew.
		if(view !=null && session.get(view) == question){
			view = (View)session.get(position);

			container.addView(view);
			DateDiff.setStartTime();
		}else {


		// Each case builds its holder, uses the holder's container as the page, tags the page with
		// the holder so later code can reach it through getTag, and sets the view id to the
		// position; getCount() and pages.size() give the same value here.
		switch (QuestionTypes.getType(question.getQuestionModel().trim())) {
			case M1:
				QuesType1Holder type1Holder = new QuesType1Holder(context, question, position,
						getCount(),type);
				view = type1Holder.getContainer();
				view.setTag(type1Holder);
				view.setId(position);
				container.addView(view);
				break;
			case M2:
				QuesType2Holder type2Holder = new QuesType2Holder(context,question,position,getCount(),type,question.getSmallQuestions());
				view = type2Holder.getContainer();
				view.setTag(type2Holder);
				view.setId(position);
				container.addView(view);
				break;
			case M3:
				QuesType3Holder typeHolderM3 = new QuesType3Holder(context,question,position,getCount(),type);
				view = typeHolderM3.getContainer();
				view.setTag(typeHolderM3);
				view.setId(position);
				container.addView(view);
				break;
			case M4:
				QuesType15or4Holder typeHolderM4 = new QuesType15or4Holder(context,question,position,getCount(),type,isSubmitWork,handler);
				view = typeHolderM4.getContainer();
				view.setTag(typeHolderM4);
				view.setId(position);
				container.addView(view);
				break;
			case M5:
				QuesType5Holder type5Holder = new QuesType5Holder(context,question,position,getCount(),type);
				view = type5Holder.getContainer();
				view.setTag(type5Holder);
				view.setId(position);
				container.addView(view);
				break;
			case M6:
				QuesType6Holder type6Holder = new QuesType6Holder(context, question, position, pages.size(), type,isSubmitWork,handler);
				view = type6Holder.getContainer();
				view.setTag(type6Holder);
				view.setId(position);
				container.addView(view);
				break;
			case M7:
				QuesType13or7Holder typeHolderM7 = new QuesType13or7Holder(context, question, position, getCount(), type,isSubmitWork,handler);
				view = typeHolderM7.getContainer();
				view.setTag(typeHolderM7);
				view.setId(position);
				container.addView(view);
				break;
			case M8:
				QuesType8Holder type8Holder = new QuesType8Holder(context,question,position, getCount(),type,question.getSmallQuestions());
				view = type8Holder.getContainer();
				view.setTag(type8Holder);
				view.setId(position);
				container.addView(view);
				break;
			case M9:
				QuesType9Holder type9Holder = new QuesType9Holder(context, question,position,getCount(),type,question.getSmallQuestions());
				view = type9Holder.getContainer();
				view.setTag(type9Holder);
				view.setId(position);
				container.addView(view);
				break;
			case M10:
				QuesType10Holder type10Holder = new QuesType10Holder(context,question,position,getCount(),type);
				view = type10Holder.getContainer();
				view.setTag(type10Holder);
				view.setId(position);
				container.addView(view);
				break;
			case M11:
				QuesType11Holder type11Holder = new QuesType11Holder(context, question, position, getCount(), type,question.getSmallQuestions());
				view = type11Holder.getContainer();
				view.setTag(type11Holder);
				view.setId(position);
				container.addView(view);
				break;
			case M12:
				QuesType12Holder typeHolderM12 = new QuesType12Holder(context, question,position,getCount(),type,isSubmitWork,handler);
				view = typeHolderM12.getContainer();
				view.setTag(typeHolderM12);
				view.setId(position);
				container.addView(view);
				break;
			case M13:
				QuesType13or7Holder typeHolderM13 = new QuesType13or7Holder(context,question,position,getCount(),type,isSubmitWork,handler);
				view = typeHolderM13.getContainer();
				view.setTag(typeHolderM13);
				view.setId(position);
				container.addView(view);
				break;
			case M14:
				QuesType14Holder typeHolderM14 = new QuesType14Holder(context, question, position, getCount(),type,isSubmitWork,handler);
				view = typeHolderM14.getContainer();
				view.setTag(typeHolderM14);
				view.setId(position);
				container.addView(view);
				break;
			case M15:
				QuesType15or4Holder typeHolderM15 = new QuesType15or4Holder(context,question,position,getCount(),type,isSubmitWork,handler);
				view = typeHolderM15.getContainer();
				view.setTag(typeHolderM15);
				view.setId(position);
				container.addView(view);
				break;
			case M16:
				QuesType16Holder type16Holder = new QuesType16Holder(context, question, position, getCount(),type,question.getSmallQuestions());
				view = type16Holder.getContainer();
				view.setTag(type16Holder);
				view.setId(position);
				container.addView(view);
				break;
			case M17:
				QuesType17Holder type17Holder = new QuesType17Holder(context,question,position, getCount(),type,question.getSmallQuestions());
				view = type17Holder.getContainer();
				view.setTag(type17Holder);
				view.setId(position);
				container.addView(view);
				break;
			case M18:
				QuesType18Holder type18Holder = new QuesType18Holder(context, question, position, getCount(), type);
				view = type18Holder.getContainer();
				view.setTag(type18Holder);
				view.setId(position);
				container.addView(view);
				break;
			case M19:
				QuesType19Holder type19Holder = new QuesType19Holder(context,question,position, getCount(),type);
				view = type19Holder.getContainer();
				view.setTag(type19Holder);
				view.setId(position);
				container.addView(view);
				break;
			// For an unmatched model nothing is built or added, and view keeps whatever
			// session.get(position) returned, which may be null.
			default:
				break;
			}
		}
		// Recording the page against its question is what lets the reference check above succeed
		// later; for a re-attached page this writes the same pair again.
		session.put(view, question);
		return view;
	}
}

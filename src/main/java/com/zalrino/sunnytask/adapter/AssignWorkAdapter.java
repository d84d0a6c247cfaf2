/*
 * Renders a three-level tree of units, items and questions and tracks which questions are
 * selected. Tapping a question flips its select flag, adjusts the selected count on its unit node
 * from unitNodes, and posts 17895719 to an internal handler, which forwards the question to the
 * owner's handler as 17895718 when now selected or 17895720 when not, then redraws. Message
 * 17895712 sets the read-along count from arg2, marks the question selected and forwards it as
 * 17895718. unitNodes fills only as unit rows are bound, so a question's unit row must be bound
 * before that question is tapped.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.info.AllUnitInfo;
import com.zalrino.sunnytask.tree.Node;
import com.zalrino.sunnytask.view.CustomDialog;

import java.util.HashMap;
import java.util.List;

public class AssignWorkAdapter<T> extends TreeListViewAdapter<T> {
	// 按标签记录的条目视图
	HashMap<String, View> rowViews = new HashMap<String, View>();
	// 按单元ID记录的单元节点
	HashMap<String, Node> unitNodes = new HashMap<String, Node>();

	/**
	 * Owner's handler; each message handled internally ends in one message sent here carrying the
	 * same QuestionInfo.
	 */
	private Handler activityHandler;
	private Handler mHandler;
	private Context context;
	private ListView tree;

	public AssignWorkAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel, Handler handler,
							 String editionID) throws IllegalArgumentException, IllegalAccessException {
		super(tree, context, datas, defaultExpandLevel, editionID);
		this.context = context;
		this.activityHandler = handler;
		// The handler is built with the no-argument Handler constructor, so this adapter must be
		// created on a thread with a Looper, normally the main thread.
		this.createHandler();
	}

	//状态改变
	//handler 更新界面
	private void createHandler() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					// 修改完后，更新本地数据
					case 17895712:
						// arg2 carries the new count, and the question is also marked selected
						// whatever its flag was before.
						AllUnitInfo.QuestionInfo questioninfo = (AllUnitInfo.QuestionInfo) msg.obj;
						questioninfo.setQuesTimes(msg.arg2);
						questioninfo.setSelect(true);
						// A new Message is built for forwarding because msg is still being
						// dispatched and cannot be sent again while in use.
						Message msg1 = new Message();
						// 添加题目
						msg1.what = 17895718;
						msg1.obj = questioninfo;
						activityHandler.sendMessage(msg1);
						// 更新一级界面题目已做数量
						updateList();
						break;
					// 添加或删除题目
					case 17895719:
						AllUnitInfo.QuestionInfo questionInfo = (AllUnitInfo.QuestionInfo) msg.obj;
						Message msg2 = new Message();
						// The tree click has already flipped the select flag, so the flag decides
						// the code: true forwards as 17895718, false as 17895720.
						if (questionInfo.isSelect()) {
							msg2.what = 17895718;
						} else {
							msg2.what = 17895720;
						}
						msg2.obj = questionInfo;
						activityHandler.sendMessage(msg2);
						updateList();
						break;
					// 删除题目
					case 17895720:
						// Unlike 17895719, this case clears the flag itself before forwarding
						// under the same code.
						AllUnitInfo.QuestionInfo questioninfo2 = (AllUnitInfo.QuestionInfo) msg.obj;
						questioninfo2.setSelect(false);
						Message msg3 = new Message();
						msg3.what = 17895720;
						msg3.obj = questioninfo2;
						activityHandler.sendMessage(msg3);
						updateList();
						break;
					default:
						break;
				}
			}
		};
	}

	/**
	 * Called after each handled message so unit counts, colours and icons redraw from the changed
	 * data.
	 */
	public void updateList() {
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}

	@Override
	public View getConvertView(Node node, final int position, View convertView, ViewGroup parent,
							   String converViewTag) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item, parent, false);
			holder = new ViewHolder();
			holder.expandIco = (ImageView) convertView.findViewById(R.id.id_item_icon);
			holder.tilename = (TextView) convertView.findViewById(R.id.title_name);
			holder.numText = (TextView) convertView.findViewById(R.id.num_selected);
			holder.icoSeclect = (ImageView) convertView.findViewById(R.id.ico_seclect);
			holder.questionName = (TextView) convertView.findViewById(R.id.question_name);
			holder.questionTimes = (TextView) convertView.findViewById(R.id.question_times);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item);
			convertView.setTag(holder);
			// Rows are recorded under the tag from the base class only when first inflated; a
			// recycled row keeps its first entry.
			rowViews.put(converViewTag, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position stored on the count label is refreshed on each bind because the view may
		// have been recycled from another row.
		holder.questionTimes.setTag(position);
		// Question rows set their expand icon in bindQuestionRow instead.
		if (node.getLevel() != 2) {
			holder.expandIco.setVisibility(View.VISIBLE);
			holder.expandIco.setImageResource(node.getIcon());
		}

		// Level-1 rows that carry a QuestionInfo are drawn like questions; the others show only
		// their name in grey.
		if (node.getLevel() == 2) {
			bindQuestionRow(holder, node, position);

		} else if (node.getLevel() == 1) {
			holder.itemLayout.setBackgroundResource(R.color.white);
			holder.icoSeclect.setVisibility(View.INVISIBLE);
			holder.questionName.setVisibility(View.INVISIBLE);
			holder.questionTimes.setVisibility(View.INVISIBLE);

			holder.tilename.setVisibility(View.VISIBLE);
			holder.tilename.setTextColor(Color.GRAY);
			if (node.getQuestionInfo() == null) {
				holder.tilename.setText(node.getName());
			} else {
				bindQuestionRow(holder, node, position);

			}
			// 第一级初始化时隐藏已选数量
			holder.numText.setVisibility(View.INVISIBLE);
		} else if (node.getLevel() == 0) {
			// Registering here is what lets question clicks find their unit's node to change its
			// count. Example: numSelected 3 shows 已选3题, while 0 hides the label.
			unitNodes.put(node.getUnitInfoBean().getUnitId(), node);
			holder.itemLayout.setBackgroundResource(R.color.bg_assign_unit);
			holder.icoSeclect.setVisibility(View.INVISIBLE);
			holder.questionName.setVisibility(View.INVISIBLE);
			holder.questionTimes.setVisibility(View.INVISIBLE);

			holder.tilename.setVisibility(View.VISIBLE);
			holder.tilename.setTextColor(Color.WHITE);
			holder.tilename.setText(node.getUnitInfoBean().getUnitName());

			if (node.getUnitInfoBean().getNumSelected() == 0) {
				holder.numText.setVisibility(View.INVISIBLE);
			} else {
				holder.numText.setVisibility(View.VISIBLE);
				holder.numText.setText("已选" + node.getUnitInfoBean().getNumSelected() + "题");
			}

		}
		return convertView;

	}

	private class ViewHolder {
		ImageView expandIco;
		TextView tilename;
		TextView numText;

		ImageView icoSeclect;
		TextView questionName;
		TextView questionTimes;
		RelativeLayout itemLayout;
	}

	// 二级布局
	private void bindQuestionRow(final ViewHolder holder, final Node mNode, final int position) {
		// Each bind replaces the adapter's single tree-click listener; the listener works on the
		// clicked node passed to it rather than mNode, so whichever bind set it last handles every
		// click.
		setOnTreeNodeClickListener(new OnTreeNodeClickListener() {

			@Override
			public void onClick(Node node, int position) {
				Log.e("TAG", "点击了");
				Message msg = new Message();
				if (node.getQuestionInfo().isSelect()) {
					node.getQuestionInfo().setSelect(false);
					Node node2 = unitNodes.get(node.getQuestionInfo().getUnitID());
					node2.getUnitInfoBean().setNumSelected(node2.getUnitInfoBean().getNumSelected() - 1);
				} else {
					node.getQuestionInfo().setSelect(true);
					Node node2 = unitNodes.get(node.getQuestionInfo().getUnitID());
					node2.getUnitInfoBean().setNumSelected(node2.getUnitInfoBean().getNumSelected() + 1);
				}
				msg.obj = node.getQuestionInfo();
				msg.what = 17895719;
				mHandler.sendMessage(msg);
			}
		});

		holder.itemLayout.setBackgroundResource(R.color.white);
		holder.icoSeclect.setVisibility(View.VISIBLE);
		holder.numText.setVisibility(View.INVISIBLE);
		holder.questionName.setVisibility(View.VISIBLE);
		holder.tilename.setVisibility(View.INVISIBLE);

		// The title set on the next line overrides the node name, so the row shows the question
		// title.
		holder.questionName.setText(mNode.getName());
		holder.questionName.setText(mNode.getQuestionInfo().getQuestionTitle());
		// Only question models M1 and M2 show the expand icon and read-along count; a count of 0
		// is written back as 1, so the label reads at least 跟读1次.
		if (mNode.getQuestionInfo().getQuestionModel().equals("M1")
				|| mNode.getQuestionInfo().getQuestionModel().equals("M2")) {
			holder.expandIco.setVisibility(View.VISIBLE);
			holder.expandIco.setImageResource(mNode.getIcon());

			holder.questionTimes.setVisibility(View.VISIBLE);
			if (mNode.getQuestionInfo().getQuesTimes() == 0) {

				mNode.getQuestionInfo().setQuesTimes(1);
			}
			holder.questionTimes.setText("跟读" + mNode.getQuestionInfo().getQuesTimes() + "次");

			holder.questionTimes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The count dialog opens only for a selected question and receives the
					// internal handler, the row position and the unit node.
					Node node2 = unitNodes.get(mNode.getQuestionInfo().getUnitID());
					if (mNode.getQuestionInfo().isSelect()) {
						CustomDialog.createArrangeCountDialog(context, mHandler, position, mNode.getQuestionInfo(),
								node2);
					}
				}
			});

		} else {
			holder.expandIco.setVisibility(View.INVISIBLE);
			holder.questionTimes.setVisibility(View.INVISIBLE);
		}

		// Selection colours override the icon chosen above, including on rows whose expand icon is
		// hidden.
		if (mNode.getQuestionInfo().isSelect()) {
			holder.icoSeclect.setBackgroundResource(R.drawable.selected_question);
			holder.questionName.setTextColor(Color.parseColor("#4BD2F3"));
			holder.questionTimes.setTextColor(Color.parseColor("#4BD2F3"));
			holder.expandIco.setImageResource(R.drawable.push_blue);
		} else {
			holder.icoSeclect.setBackgroundResource(R.drawable.unselected_question);
			holder.questionName.setTextColor(Color.parseColor("#818181"));
			holder.questionTimes.setTextColor(Color.parseColor("#818181"));
			holder.expandIco.setImageResource(R.drawable.push_black);
		}

	}
}

/*
 * Builds a fixed three-row menu for account management, the help centre and feedback, each with
 * its own icon and label. A tap opens S_UserManageActivity, S_HelpActivity or S_FeedBackActivity.
 * The rows are chosen by position alone; the titleList passed in is stored but not read, and
 * getItem returns the position itself.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.activity.S_FeedBackActivity;
import com.zalrino.sunnytask.activity.S_HelpActivity;
import com.zalrino.sunnytask.activity.S_UserManageActivity;

import java.util.List;

/**
 * 个人中心 adapter
 *
 */
public class PersonalCenterAdapter extends BaseAdapter
{
	Context context;
	List<String> titleList;

	public PersonalCenterAdapter(Context context, List<String> titleList)
	{
		this.context = context;
		this.titleList = titleList;
	}

	@Override
	public int getCount()
	{
		// The count does not depend on titleList; positions 0, 1 and 2 are the only ones getView
		// fills.
		return 3;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * A holder field shared across calls. It is reassigned in every getView before use, so during
	 * a bind it points at the row being bound.
	 */
	PersonHold personHold;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.s_item_person_center,
					null);
			personHold = new PersonHold();
			personHold.img = (ImageView) convertView
					.findViewById(R.id.lvitem_img);
			personHold.title = (TextView) convertView
					.findViewById(R.id.lv_title);
			convertView.setTag(personHold);
		}
		else
		{
			personHold = (PersonHold) convertView.getTag();
		}
		// Each of the three positions sets both icon and text, which covers a reused row. A
		// position above 2 would keep whatever the reused view already held.
		if (position == 0)
		{
			personHold.img.setBackgroundResource(R.drawable.usermanage);
			personHold.title.setText("账号管理");
		}
		else if (position == 1)
		{
			personHold.img.setBackgroundResource(R.drawable.help);
			personHold.title.setText("帮助中心");
		}
		else if (position == 2)
		{
			personHold.img.setBackgroundResource(R.drawable.feedback);
			personHold.title.setText("建议反馈");
		}
		// The listener is replaced on each bind and branches on the captured position, matching
		// the labels set above. NEW_TASK lets startActivity run from a Context that is not an
		// Activity.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (position == 0)
				{
					Intent intent = new Intent(context,
							S_UserManageActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				else if (position == 1)
				{
					Intent intent = new Intent(context, S_HelpActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				else if (position == 2)
				{
					Intent intent = new Intent(context,
							S_FeedBackActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	public class PersonHold
	{
		public ImageView img;
		public TextView title;
		public TextView content;
	}
}

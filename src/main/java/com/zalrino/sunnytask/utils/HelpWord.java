/*
 * Lazily built singleton holding the help-center questions and answers, filled once by the private
 * constructor.
 */
package com.zalrino.sunnytask.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助中心的常见问题：asklist 与 answerlist 按同一下标一一对应
 */
public class HelpWord {
	private static HelpWord helpword;
	public List<String> asklist = new ArrayList<String>();
	public List<String> answerlist = new ArrayList<String>();

	private HelpWord() {
		add("如何布置作业？",
				"在“作业布置”中选择班级和截止时间，点击下一步，选择教材单元中的题目后发送即可。");
		add("如何查看学生的完成情况？",
				"在“作业管理”中选择班级，点击作业即可查看班级成绩、每个学生的报告和错题分析。");
		add("作业布置错了怎么办？",
				"在“作业管理”的列表中向左滑动未截止的作业，点击删除即可撤销。");
		add("如何给班级发送消息？",
				"在“校讯通”中点击右上角按钮，选择一个或多个班级，输入内容后发送。");
		add("如何修改头像？",
				"在“我”中点击头像，从相册选择或拍照，裁剪后自动上传。");
		add("忘记密码怎么办？",
				"在登录页点击“忘记密码”，通过绑定的手机号或真实姓名找回。");
	}

	/**
	 * Adding both texts in one call keeps the two lists the same length, with matching indexes.
	 */
	private void add(String ask, String answer) {
		asklist.add(ask);
		answerlist.add(answer);
	}

	public static HelpWord getHelpword() {
		// The first call builds the lists; later calls return the same object, so any change to
		// its public lists persists.
		if (helpword == null) {
			helpword = new HelpWord();
		}
		return helpword;
	}
}

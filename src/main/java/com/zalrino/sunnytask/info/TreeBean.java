/*
 * Flat record of one tree entry. Its five fields carry tree annotations and are set only through
 * the constructor. The class has no getters, so the values are reached through the annotations.
 */
package com.zalrino.sunnytask.info;

import com.zalrino.sunnytask.tree.TreeNodeId;
import com.zalrino.sunnytask.tree.TreeNodeLabel;
import com.zalrino.sunnytask.tree.TreeNodePid;
import com.zalrino.sunnytask.tree.TreeQuestion;
import com.zalrino.sunnytask.tree.TreeUnitInfoBean;

/**
 * 树的一条平铺记录：单元、Part 或题目。TreeListViewAdapter 通过注解读取这些字段并按 id/pId 连成树。
 */
public class TreeBean {
	@TreeNodeId
	private String id;
	@TreeNodePid
	private String pId;
	@TreeNodeLabel
	private String label;
	@TreeUnitInfoBean
	private UnitInfoBean unitInfoBean;
	@TreeQuestion
	private AllUnitInfo.QuestionInfo question;

	public TreeBean(String id, String pId, String label, UnitInfoBean unitInfoBean, AllUnitInfo.QuestionInfo question) {
		this.id = id;
		this.pId = pId;
		this.label = label;
		this.unitInfoBean = unitInfoBean;
		this.question = question;
	}
}

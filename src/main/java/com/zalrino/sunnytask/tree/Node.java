/*
 * Tree node holding ID links, a display name, optional unit or question data, and its parent and
 * children. Level and visibility are recomputed on every call by walking up the parent chain.
 * setParent and the children list are independent, so whoever builds the tree must keep the two in
 * step.
 */
package com.zalrino.sunnytask.tree;

import com.zalrino.sunnytask.info.AllUnitInfo;
import com.zalrino.sunnytask.info.UnitInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的一个节点：单元（第0级）、Part 或题目。父子关系由 TreeBean 的 id/pId 连成，级别由父节点推出。
 */
public class Node {
	private String id;
	private String pId;
	private String name;
	private UnitInfoBean unitInfoBean;
	private AllUnitInfo.QuestionInfo questionInfo;
	private int icon;
	private boolean isExpand;
	private Node parent;
	/**
	 * Starts empty, so every new node is a leaf until a child is added to the returned list.
	 */
	private List<Node> children = new ArrayList<Node>();

	public Node(String id, String pId, String name, UnitInfoBean unitInfoBean, AllUnitInfo.QuestionInfo questionInfo) {
		this.id = id;
		this.pId = pId;
		this.name = name;
		this.unitInfoBean = unitInfoBean;
		this.questionInfo = questionInfo;
	}

	public String getId() {
		return id;
	}

	public String getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public UnitInfoBean getUnitInfoBean() {
		return unitInfoBean;
	}

	public AllUnitInfo.QuestionInfo getQuestionInfo() {
		return questionInfo;
	}

	/**
	 * 展开/收起图标的资源id，叶子节点为0（不显示图标）。
	 */
	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	public boolean isLeaf() {
		return children.size() == 0;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	/**
	 * 根节点为0级，其余为父节点级别加一。
	 */
	public int getLevel() {
		// For example, a question under a Part under a unit has level 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	/**
	 * 所有上级节点都展开时才显示。
	 */
	public boolean isParentExpand() {
		// A root is always reported visible. Collapsing any ancestor hides the node; an expanded
		// Part under a collapsed unit, for example, stays hidden.
		return parent == null || (parent.isExpand() && parent.isParentExpand());
	}
}

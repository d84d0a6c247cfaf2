/*
 * Turns a list of annotated data objects into an expandable tree shown in a ListView. setInitData
 * reads each object's annotated fields by reflection, links nodes to parents by ID and flattens
 * the tree depth-first into mAllNodes. mNodes is the subset for which Node.isParentExpand is true,
 * and ListView positions index mNodes. The click listener set in the constructor toggles parent
 * rows and rebuilds mNodes, and forwards leaf rows that carry a question. Subclasses render rows
 * in getConvertView, which gets a tag built from editionID and the node ID.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.info.AllUnitInfo;
import com.zalrino.sunnytask.info.UnitInfoBean;
import com.zalrino.sunnytask.tree.Node;
import com.zalrino.sunnytask.tree.TreeNodeId;
import com.zalrino.sunnytask.tree.TreeNodeLabel;
import com.zalrino.sunnytask.tree.TreeNodePid;
import com.zalrino.sunnytask.tree.TreeQuestion;
import com.zalrino.sunnytask.tree.TreeUnitInfoBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 可展开的树形列表。由带 @TreeNodeId/@TreeNodePid 等注解的数据生成节点，点击有子节点的行展开或收起，
 * 点击题目行交给 OnTreeNodeClickListener。
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	/** 当前显示的节点 */
	protected List<Node> mNodes;
	/** 所有节点 */
	protected List<Node> mAllNodes;
	/**
	 * Prefixed to each node ID for the row tag, so rows from different editions get distinct tags.
	 */
	protected String editionID;
	private OnTreeNodeClickListener onTreeNodeClickListener;

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel, String editionID)
			throws IllegalArgumentException, IllegalAccessException {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		setInitData(datas, defaultExpandLevel, editionID);
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Node node = mNodes.get(position);
				if (!node.isLeaf()) {
					node.setExpand(!node.isExpand());
					setIcon(node);
					mNodes = visibleNodes(mAllNodes);
					notifyDataSetChanged();
				} else if (node.getQuestionInfo() != null && onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(node, position);
				}
			}
		});
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	public List<Node> getAllNodess() {
		return mAllNodes;
	}

	public List<Node> getVisibleNodes() {
		return mNodes;
	}

	/**
	 * 换回之前看过的版本时，直接用保存的节点。
	 */
	public void setData(List<Node> visibleNodes, List<Node> allNodes, String editionID) {
		// Takes both lists as given, without rebuilding or reapplying expansion, so the expand
		// states saved in the nodes come back too.
		this.mNodes = visibleNodes;
		this.mAllNodes = allNodes;
		this.editionID = editionID;
		notifyDataSetChanged();
	}

	/**
	 * 由新数据重新建树，级别小于 defaultExpandLevel 的节点展开。
	 */
	public void setInitData(List<T> datas, int defaultExpandLevel, String editionID) throws IllegalAccessException {
		this.editionID = editionID;
		Map<String, Node> nodes = new LinkedHashMap<String, Node>();
		for (T t : datas) {
			String id = null, pId = null, label = null;
			UnitInfoBean unitInfoBean = null;
			AllUnitInfo.QuestionInfo question = null;
			// Only fields declared on the object's own class are read, not inherited ones. Each
			// field matches the first annotation in this chain, and the value is cast, so an
			// annotated field of another type throws ClassCastException.
			for (Field f : t.getClass().getDeclaredFields()) {
				f.setAccessible(true);
				if (f.isAnnotationPresent(TreeNodeId.class)) {
					id = (String) f.get(t);
				} else if (f.isAnnotationPresent(TreeNodePid.class)) {
					pId = (String) f.get(t);
				} else if (f.isAnnotationPresent(TreeNodeLabel.class)) {
					label = (String) f.get(t);
				} else if (f.isAnnotationPresent(TreeUnitInfoBean.class)) {
					unitInfoBean = (UnitInfoBean) f.get(t);
				} else if (f.isAnnotationPresent(TreeQuestion.class)) {
					question = (AllUnitInfo.QuestionInfo) f.get(t);
				}
			}
			// Keyed by ID: a later object with the same ID replaces the earlier node but keeps its
			// place in the LinkedHashMap order.
			nodes.put(id, new Node(id, pId, label, unitInfoBean, question));
		}
		List<Node> roots = new ArrayList<Node>();
		for (Node node : nodes.values()) {
			// A node whose pId is null or names no node in the list becomes a root. For example,
			// A(pId null), B(pId A) and C(pId X) give roots A and C, with B under A.
			Node parent = node.getpId() == null ? null : nodes.get(node.getpId());
			if (parent == null) {
				roots.add(node);
			} else {
				node.setParent(parent);
				parent.getChildren().add(node);
			}
		}
		mAllNodes = new ArrayList<Node>();
		for (Node root : roots) {
			// Depth-first with parents before children and siblings in input order, so each node's
			// subtree follows it directly in mAllNodes.
			addNode(mAllNodes, root, defaultExpandLevel);
		}
		mNodes = visibleNodes(mAllNodes);
		notifyDataSetChanged();
	}

	private void addNode(List<Node> result, Node node, int defaultExpandLevel) {
		// For example, with defaultExpandLevel 1 only nodes whose getLevel is 0 or less start
		// expanded; the icon is set afterwards so it matches.
		node.setExpand(node.getLevel() < defaultExpandLevel);
		setIcon(node);
		result.add(node);
		for (Node child : node.getChildren()) {
			addNode(result, child, defaultExpandLevel);
		}
	}

	private void setIcon(Node node) {
		if (node.isLeaf()) {
			node.setIcon(0);
		} else {
			node.setIcon(node.isExpand() ? R.drawable.tree_expanded : R.drawable.tree_collapsed);
		}
	}

	private List<Node> visibleNodes(List<Node> allNodes) {
		List<Node> result = new ArrayList<Node>();
		for (Node node : allNodes) {
			if (node.isParentExpand()) {
				result.add(node);
			}
		}
		return result;
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent, editionID + node.getId());
		// 按级别缩进
		convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent,
										String converViewTag);
}

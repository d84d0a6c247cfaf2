/*
 * Unit summary whose name and ID are fixed at construction; only the selected-question count can
 * change, through setNumSelected.
 */
package com.zalrino.sunnytask.info;

/**
 * 单元节点的数据：显示名称、单元ID和该单元已选的题数。
 */
public class UnitInfoBean {
	private String unitName;
	private String unitId;
	private int numSelected;

	public UnitInfoBean(String unitName, String unitId, int numSelected) {
		this.unitName = unitName;
		this.unitId = unitId;
		this.numSelected = numSelected;
	}

	public String getUnitName() {
		return unitName;
	}

	public String getUnitId() {
		return unitId;
	}

	public int getNumSelected() {
		return numSelected;
	}

	public void setNumSelected(int numSelected) {
		this.numSelected = numSelected;
	}
}

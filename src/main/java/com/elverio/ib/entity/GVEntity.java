package com.elverio.ib.entity;

/**
 * 网格菜单项
 */
public class GVEntity {
	private int dID;		//图标
	private String text;
	private String ID;
	public int getdID() {
		return dID;
	}
	public void setdID(int dID) {
		this.dID = dID;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getID() {
		return ID;
	}
	public void setID(String ID) {
		this.ID = ID;
	}
}

package com.elverio.ib.entity;

/**
 * 交易商字典
 */
public class Dealerdic {
	private String dicid;
	private String dictype;
	private String showname;
	private String dealerid;
	private boolean select;
	public String getDicid() {
		return dicid;
	}
	public String getDictype() {
		return dictype;
	}
	public String getShowname() {
		return showname;
	}
	public void setShowname(String showname) {
		this.showname = showname;
	}
	public String getDealerid() {
		return dealerid;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}

/*
 * Describes one investment-years type as an id, a name and a sortid, with plain per-field getters
 * and setters.
 */
package com.elverio.ib.entity;

/**
 * 投资年限
 */
public class Dealerworkyear {
	private String workyeartypeid;		//id
	private String workyeartypename;		//类型名称
	/**
	 * As an Integer, sortid is null until set, so any sort that uses it needs a null check.
	 */
	private Integer sortid;		//序列
	public String getWorkyeartypeid() {
		return workyeartypeid;
	}
	public void setWorkyeartypeid(String workyeartypeid) {
		this.workyeartypeid = workyeartypeid;
	}
	public String getWorkyeartypename() {
		return workyeartypename;
	}
	public void setWorkyeartypename(String workyeartypename) {
		this.workyeartypename = workyeartypename;
	}
	public Integer getSortid() {
		return sortid;
	}
	public void setSortid(Integer sortid) {
		this.sortid = sortid;
	}
	
}

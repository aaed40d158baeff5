/*
 * Describes one employment status as an id, a name and a sortid, exposed through plain getters and
 * setters with no checks.
 */
package com.elverio.ib.entity;

/**
 * 就职状态
 */
public class Employmenttype {
	private String employmenttypeid;		//id
	private String employmenttypename;		//名称
	/**
	 * sortid is a boxed Integer that stays null until set; a primitive int would default to 0
	 * instead.
	 */
	private Integer sortid;		//序列
	public String getEmploymenttypeid() {
		return employmenttypeid;
	}
	public void setEmploymenttypeid(String employmenttypeid) {
		this.employmenttypeid = employmenttypeid;
	}
	public String getEmploymenttypename() {
		return employmenttypename;
	}
	public void setEmploymenttypename(String employmenttypename) {
		this.employmenttypename = employmenttypename;
	}
	public Integer getSortid() {
		return sortid;
	}
	public void setSortid(Integer sortid) {
		this.sortid = sortid;
	}
	
}

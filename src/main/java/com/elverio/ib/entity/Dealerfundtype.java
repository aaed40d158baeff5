/*
 * Describes one available-funds type as an id, a display name and a sortid, using plain getters
 * and setters with no validation.
 */
package com.elverio.ib.entity;

/**
 * 可用资金类型
 */
public class Dealerfundtype {
	private String dealerfundtypeid;		//id
	private String dealerfundtypename;		//名称
	/**
	 * sortid is a boxed Integer, so it reads null rather than 0 until it is set.
	 */
	private Integer sortid;		//序列
	public String getDealerfundtypeid() {
		return dealerfundtypeid;
	}
	public void setDealerfundtypeid(String dealerfundtypeid) {
		this.dealerfundtypeid = dealerfundtypeid;
	}
	public String getDealerfundtypename() {
		return dealerfundtypename;
	}
	public void setDealerfundtypename(String dealerfundtypename) {
		this.dealerfundtypename = dealerfundtypename;
	}
	public Integer getSortid() {
		return sortid;
	}
	public void setSortid(Integer sortid) {
		this.sortid = sortid;
	}
}

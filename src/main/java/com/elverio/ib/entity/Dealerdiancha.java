/*
 * Holds one record, keyed by dcid, that ties a dealer, platform, model and varieties to a dctype,
 * a diancha value and a dcfee amount. It also carries creator, updater and datastate fields. It is
 * a plain mutable bean: every field starts null, and each accessor reads or writes one field with
 * no checks.
 */
package com.elverio.ib.entity;

import java.math.BigDecimal;

public class Dealerdiancha {
	private String dcid;		
	private String dealerId;		
	private String platform;		
	private String model;		
	private String varieties;		
	private String dctype;	
	private String diancha;		
	/**
	 * dcfee is the only numeric field and uses BigDecimal, so an amount keeps the exact scale the
	 * caller gives it. It starts null, so callers must check it before doing arithmetic.
	 */
	private BigDecimal dcfee ;
	private String createrid;		
	private String updaterid;		
	private String datastate;
	public String getDcid() {
		return dcid;
	}
	public void setDcid(String dcid) {
		this.dcid = dcid;
	}
	public String getDealerId() {
		return dealerId;
	}
	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getVarieties() {
		return varieties;
	}
	public void setVarieties(String varieties) {
		this.varieties = varieties;
	}
	public String getDctype() {
		return dctype;
	}
	public void setDctype(String dctype) {
		this.dctype = dctype;
	}
	public String getDiancha() {
		return diancha;
	}
	public void setDiancha(String diancha) {
		this.diancha = diancha;
	}
	public BigDecimal getDcfee() {
		return dcfee;
	}
	public void setDcfee(BigDecimal dcfee) {
		this.dcfee = dcfee;
	}
	public String getCreaterid() {
		return createrid;
	}
	public void setCreaterid(String createrid) {
		this.createrid = createrid;
	}
	public String getUpdaterid() {
		return updaterid;
	}
	public void setUpdaterid(String updaterid) {
		this.updaterid = updaterid;
	}
	public String getDatastate() {
		return datastate;
	}
	public void setDatastate(String datastate) {
		this.datastate = datastate;
	}
	
}

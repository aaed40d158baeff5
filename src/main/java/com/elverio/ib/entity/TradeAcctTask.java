package com.elverio.ib.entity;

/**
 * 交易账户绑定任务
 */
public class TradeAcctTask {
	private String holderName;
	private String acctNo;
	private String statusName;
	private String dealerId;
	public String getHolderName() {
		return holderName;
	}
	public String getAcctNo() {
		return acctNo;
	}
	public String getStatusName() {
		return statusName;
	}
	public String getDealerId() {
		return dealerId;
	}
}

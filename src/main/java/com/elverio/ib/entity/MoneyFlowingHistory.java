package com.elverio.ib.entity;

import java.math.BigDecimal;

/**
 * 资金流水
 */
public class MoneyFlowingHistory {
	private String dealerId;
	private String waterAccount;
	private String withdrawalWay;
	private long operateTime;
	private BigDecimal amount;
	private String businessTypeName;
	private String bankNo;
	private String imgUrl;
	private String bankName;
	public String getDealerId() {
		return dealerId;
	}
	public String getWaterAccount() {
		return waterAccount;
	}
	public String getWithdrawalWay() {
		return withdrawalWay;
	}
	public long getOperateTime() {
		return operateTime;
	}
	public BigDecimal getAmount() {
		return amount;
	}
	public String getBusinessTypeName() {
		return businessTypeName;
	}
	public String getBankNo() {
		return bankNo;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getBankName() {
		return bankName;
	}
}

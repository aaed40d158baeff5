package com.elverio.ib.entity;

import java.io.Serializable;

/**
 * 收款账户
 */
public class CollectionAccount implements Serializable {
	private static final long serialVersionUID = 1L;
	private String accountId;
	private String accountAcct;
	private String accountName;
	private String type;
	private String isDefault;
	private String imgUrl;
	private String openingBank;
	private String bankAddress;
	private String bankSwiftCode;
	private String payeeAddress;
	public String getAccountId() {
		return accountId;
	}
	public String getAccountAcct() {
		return accountAcct;
	}
	public String getAccountName() {
		return accountName;
	}
	public String getType() {
		return type;
	}
	public String getIsDefault() {
		return isDefault;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getOpeningBank() {
		return openingBank;
	}
	public String getBankAddress() {
		return bankAddress;
	}
	public String getBankSwiftCode() {
		return bankSwiftCode;
	}
	public String getPayeeAddress() {
		return payeeAddress;
	}
}

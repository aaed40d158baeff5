package com.elverio.ib.entity;

/**
 * 收款人
 */
public class CollectionAccountBasic {
	private String accountBasicId;
	private String acctName;
	private String engName;
	public String getAccountBasicId() {
		return accountBasicId;
	}
	public String getAcctName() {
		return acctName;
	}
	public String getEngName() {
		return engName;
	}
}

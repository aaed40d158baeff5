package com.elverio.ib.entity;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 用户
 */
public class User {
	private String id;
	private String loginPhone;
	private String loginEmail;
	private String forumName;		//韬客账号
	private BigDecimal amount;		//余额
	private long integral;			//积分
	/**
	 * Empty or null when no withdraw password is set.
	 */
	private String withdrawPwd;
	public String getId() {
		return id;
	}
	public String getLoginPhone() {
		return loginPhone;
	}
	public void setLoginPhone(String loginPhone) {
		this.loginPhone = loginPhone;
	}
	public String getLoginEmail() {
		return loginEmail;
	}
	public void setLoginEmail(String loginEmail) {
		this.loginEmail = loginEmail;
	}
	public String getForumName() {
		return forumName;
	}
	public BigDecimal getAmount() {
		return amount;
	}
	/**
	 * The points with thousands separators, e.g. 1,234,567.
	 */
	public String getFormatIntegral() {
		return new DecimalFormat("#,##0").format(integral);
	}
	public String getWithdrawPwd() {
		return withdrawPwd;
	}
	public void setWithdrawPwd(String withdrawPwd) {
		this.withdrawPwd = withdrawPwd;
	}
}

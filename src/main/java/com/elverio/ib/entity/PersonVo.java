/*
 * Carries fund totals, an account count and per-channel integer values as a mutable value object.
 * Every field starts at zero rather than null, so a fresh instance can be read or shown without
 * null checks.
 */
package com.elverio.ib.entity;

import java.math.BigDecimal;

/**
 * 封装资金相关数据的对象
 */
public class PersonVo {

	/**
	 * new BigDecimal(0).setScale(2, ROUND_HALF_UP) gives 0.00 with scale 2; rounding cannot change
	 * zero, so the mode only affects the scale. Setters store whatever BigDecimal they are given,
	 * so a later value keeps its own scale and may be null.
	 */
	private BigDecimal accountBalance = new BigDecimal(0).setScale(2,BigDecimal.ROUND_HALF_UP); //账户余额
	private BigDecimal available = new BigDecimal(0).setScale(2,BigDecimal.ROUND_HALF_UP); // 可用资金
	private BigDecimal freeze = new BigDecimal(0).setScale(2,BigDecimal.ROUND_HALF_UP);     // 冻结资金
	private BigDecimal uncollected = new BigDecimal(0).setScale(2,BigDecimal.ROUND_HALF_UP);  // 未收盈亏
	private Integer accountNumber = 0;	//账户数量            
	
	/**
	 * bank, dianhui and alipay are primitive ints that start at 0 and can never be null.
	 */
	private int bank = 0;		// 银行 出入金
	private int dianhui = 0;	// 电汇 出入金
	private int alipay = 0;		// 支付宝 出入金
	private int mb = 0;
	
	public BigDecimal getAccountBalance() {
		return accountBalance;
	}
	public void setAccountBalance(BigDecimal accountBalance) {
		this.accountBalance = accountBalance;
	}
	public BigDecimal getAvailable() {
		return available;
	}
	public void setAvailable(BigDecimal available) {
		this.available = available;
	}
	public BigDecimal getFreeze() {
		return freeze;
	}
	public void setFreeze(BigDecimal freeze) {
		this.freeze = freeze;
	}
	public BigDecimal getUncollected() {
		return uncollected;
	}
	public void setUncollected(BigDecimal uncollected) {
		this.uncollected = uncollected;
	}
	public int getBank() {
		return bank;
	}
	public void setBank(int bank) {
		this.bank = bank;
	}
	public int getDianhui() {
		return dianhui;
	}
	public void setDianhui(int dianhui) {
		this.dianhui = dianhui;
	}
	public int getAlipay() {
		return alipay;
	}
	public void setAlipay(int alipay) {
		this.alipay = alipay;
	}
	public int getMb() {
		return mb;
	}
	public void setMb(int mb) {
		this.mb = mb;
	}
	public Integer getAccountNumber() {
		return accountNumber;
	}
	public void setAccountNumber(Integer accountNumber) {
		this.accountNumber = accountNumber;
	}
	
}

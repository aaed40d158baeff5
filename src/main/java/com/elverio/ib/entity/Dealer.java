package com.elverio.ib.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 交易商
 */
public class Dealer implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dealerId;
	private String name;
	private String chnName;
	private String rebatePeriodTypeId;
	private BigDecimal rebateStandard;
	private String minmoney;
	private String forexratio;
	private String goldratio;
	private String dealerinfo;
	private String scalp;
	private String hedging;
	private String trademinamount;
	private String maxbusiness;
	private String outfee;
	private String infee;
	private String closecurrency;
	private boolean check;
	public String getDealerId() {
		return dealerId;
	}
	public String getName() {
		return name;
	}
	public String getChnName() {
		return chnName;
	}
	public String getRebatePeriodTypeId() {
		return rebatePeriodTypeId;
	}
	public BigDecimal getRebateStandard() {
		return rebateStandard;
	}
	public String getMinmoney() {
		return minmoney;
	}
	public String getForexratio() {
		return forexratio;
	}
	public String getGoldratio() {
		return goldratio;
	}
	public String getDealerinfo() {
		return dealerinfo;
	}
	public String getScalp() {
		return scalp;
	}
	public String getHedging() {
		return hedging;
	}
	public String getTrademinamount() {
		return trademinamount;
	}
	public String getMaxbusiness() {
		return maxbusiness;
	}
	public String getOutfee() {
		return outfee;
	}
	public String getInfee() {
		return infee;
	}
	public String getClosecurrency() {
		return closecurrency;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
}

/*
 * Describes a bank entry with a clearing number, name, keyWords, image URL and data status, as a
 * plain bean with one getter and one setter per field.
 */
package com.elverio.ib.entity;

public class Paytobank {
	private String bankClearNum;
	private String bankName;
	private String keyWords;
	private String imgUrl;
	/**
	 * dataStatus is a free-form string, and nothing here limits its values.
	 */
	private String dataStatus;
	
	
	public String getDataStatus() {
		return dataStatus;
	}
	public void setDataStatus(String dataStatus) {
		this.dataStatus = dataStatus;
	}
	public String getBankClearNum() {
		return bankClearNum;
	}
	public void setBankClearNum(String bankClearNum) {
		this.bankClearNum = bankClearNum;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getKeyWords() {
		return keyWords;
	}
	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
}

/*
 * Holds one account-opening application: the applicant's identity and contact details, financial
 * profile ids, the target dealer and account settings. It also holds workflow fields such as the
 * task id, status, and submit and update times. Apart from plain per-field accessors, the only
 * logic is getDatastatusName, which turns the two-digit code in datastatus into a display label.
 * Because it implements Serializable, instances can be written out with standard Java
 * serialization.
 */
package com.elverio.ib.entity;

import java.io.Serializable;

/**
 * 开户信息表
 */
public class Openaccount implements Serializable {
	/**
	 * The value is fixed at 1, and serialized instances stay readable only while it stays the
	 * same; changing it makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String openaccountid;		//id
	private String userid;		//用户id
	private String taskid;		//任务id
	/**
	 * submittime and updatetime are primitive longs, so they read 0 rather than null when never
	 * set.
	 */
	private long submittime;		//提交时间
	private long updatetime;		//更新时间
	private String updaterid;		//更新人id
	/**
	 * datastatus holds the code that getDatastatusName reads; it starts null.
	 */
	private String datastatus;		//开户状态
	/**
	 * isfirst is a String rather than a boolean, so callers compare its text.
	 */
	private String isfirst;		//是否首次提交
	private String comment;		//备注
	private String username;		//中文姓名
	private String en_surname;		//英文姓
	private String en_name;		//英文名
	private String usercard;		//身份证
	private String churchyard;		//发证机关
	private String useremail;		//电子邮箱
	private String usertelephone;		//区号+电话
	private String userphone;		//用户手机号
	private String useraddress;		//联系地址
	private String employmentstatusid;		//就职状态id
	private String companyname;		//公司名称
	/**
	 * Most String fields here start null, but availablefundsid, workyearsid and forexinvestyearsid
	 * start as empty strings, so an unset choice reads as "" rather than null.
	 */
	private String availablefundsid="";		//可用资金id
	private String firstinmoneyid;		//入金id
	private String dealerId;		//开户经纪公司id
	/**
	 * leverratio and accounttype are kept as plain strings; nothing here parses or range-checks
	 * them.
	 */
	private String leverratio;		//杠杆比例
	private String accounttype;		//账户类型
	private String serviceid;		//客服id
	/**
	 * safetytipsquestionid and safetytipsanswerid are plain strings; nothing here checks that they
	 * refer to anything.
	 */
	private String safetytipsquestionid;		//安全问题id
	private String safetytipsanswerid;		//安全答案id
	private String workyearsid="";		//投资从事年限
	private String forexinvestyearsid="";		//从事外汇年限
	private String qq;		//qq号码

	
	public String getOpenaccountid() {
		return openaccountid;
	}
	public void setOpenaccountid(String openaccountid) {
		this.openaccountid = openaccountid;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getTaskid() {
		return taskid;
	}
	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}
	public long getSubmittime() {
		return submittime;
	}
	public void setSubmittime(long submittime) {
		this.submittime = submittime;
	}
	public long getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}
	public String getUpdaterid() {
		return updaterid;
	}
	public void setUpdaterid(String updaterid) {
		this.updaterid = updaterid;
	}
	public String getDatastatus() {
		return datastatus;
	}
	public void setDatastatus(String datastatus) {
		this.datastatus = datastatus;
	}
	public String getIsfirst() {
		return isfirst;
	}
	public void setIsfirst(String isfirst) {
		this.isfirst = isfirst;
	}
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getEn_surname() {
		return en_surname;
	}
	public void setEn_surname(String en_surname) {
		this.en_surname = en_surname;
	}
	public String getEn_name() {
		return en_name;
	}
	public void setEn_name(String en_name) {
		this.en_name = en_name;
	}
	public String getUsercard() {
		return usercard;
	}
	public void setUsercard(String usercard) {
		this.usercard = usercard;
	}
	public String getChurchyard() {
		return churchyard;
	}
	public void setChurchyard(String churchyard) {
		this.churchyard = churchyard;
	}
	public String getUseremail() {
		return useremail;
	}
	public void setUseremail(String useremail) {
		this.useremail = useremail;
	}
	public String getUsertelephone() {
		return usertelephone;
	}
	public void setUsertelephone(String usertelephone) {
		this.usertelephone = usertelephone;
	}
	public String getUserphone() {
		return userphone;
	}
	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}
	public String getUseraddress() {
		return useraddress;
	}
	public void setUseraddress(String useraddress) {
		this.useraddress = useraddress;
	}
	public String getEmploymentstatusid() {
		return employmentstatusid;
	}
	public void setEmploymentstatusid(String employmentstatusid) {
		this.employmentstatusid = employmentstatusid;
	}
	public String getCompanyname() {
		return companyname;
	}
	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}
	public String getAvailablefundsid() {
		return availablefundsid;
	}
	public void setAvailablefundsid(String availablefundsid) {
		this.availablefundsid = availablefundsid;
	}
	public String getFirstinmoneyid() {
		return firstinmoneyid;
	}
	public void setFirstinmoneyid(String firstinmoneyid) {
		this.firstinmoneyid = firstinmoneyid;
	}
	public String getDealerId() {
		return dealerId;
	}
	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}
	public String getLeverratio() {
		return leverratio;
	}
	public void setLeverratio(String leverratio) {
		this.leverratio = leverratio;
	}
	public String getAccounttype() {
		return accounttype;
	}
	public void setAccounttype(String accounttype) {
		this.accounttype = accounttype;
	}
	public String getWorkyearsid() {
		return workyearsid;
	}
	public void setWorkyearsid(String workyearsid) {
		this.workyearsid = workyearsid;
	}
	public String getForexinvestyearsid() {
		return forexinvestyearsid;
	}
	public void setForexinvestyearsid(String forexinvestyearsid) {
		this.forexinvestyearsid = forexinvestyearsid;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getSafetytipsquestionid() {
		return safetytipsquestionid;
	}
	public void setSafetytipsquestionid(String safetytipsquestionid) {
		this.safetytipsquestionid = safetytipsquestionid;
	}
	public String getSafetytipsanswerid() {
		return safetytipsanswerid;
	}
	public void setSafetytipsanswerid(String safetytipsanswerid) {
		this.safetytipsanswerid = safetytipsanswerid;
	}
	public String getServiceid() {
		return serviceid;
	}
	public void setServiceid(String serviceid) {
		this.serviceid = serviceid;
	}
	
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	/**
	 * Tests the known codes in a fixed order and returns the label of the first match. For
	 * example, "10" fails the "01" test and then matches the second branch, giving 开户中. A code
	 * that no branch tests, such as "05", leaves statusName as the empty string it starts with.
	 * datastatus must be non-null before calling, because the first test calls trim on it.
	 */
	public String getDatastatusName() {
		// Starting from "" means the method returns a non-null value even when no branch matches.
		String statusName="";
		if(datastatus.trim().equals("01")){//初审中
			statusName = "初审中";
		}else if(datastatus.equals("02") || datastatus.equals("10")){//开户中
			statusName = "开户中";
		}else if(datastatus.equals("03")){//初审驳回
			statusName = "初审驳回";
		}else if(datastatus.equals("04")){//待审核
			statusName = "待审核";
		}else if(datastatus.equals("08")){//已成功
			statusName = "已成功";
		}else if(datastatus.equals("09") || datastatus.equals("06")||datastatus.equals("07")){//开户失败
			statusName = "开户失败";
		}
		return statusName;
	}
	
}

/*
 * Records one step in a task's flow: the task and related record it belongs to, the business type,
 * the operator and operator type, and the operation time, status and reason. It also holds a
 * trading account, a comment and two state fields. It is a plain mutable bean, and each accessor
 * reads or writes one field with no validation and no derived values.
 */
package com.elverio.ib.entity;

public class TaskFlowing {
	private String id;                // task_flowing表id
	private String handleTypeId;        // 操作人类型
	/**
	 * operateTime is a primitive long, so an unset time reads as 0 rather than null.
	 */
	private long operateTime;        // 操作时间
	/**
	 * reasondetailId, operateStatus, operateUserName and operateUser have no initial values and
	 * start null. operateUser and operateUserName are separate fields, so setting one does not
	 * fill the other.
	 */
	private String reasondetailId;
	private String operateStatus; 
	private String operateUserName;
	private String operateUser; 
	private String taskId;          // 对应任务ID
	private String relationId;       // 关联表ID
	private String businessTypeId;      // 该任务的类型
	private String tradeAcctId;        // 交易账号
	private String comment;                // 备注
	/**
	 * dataState and taskTypeState are separate strings; changing one does not update the other.
	 */
	private String dataState;            // 数据状态
	private String taskTypeState;			//	任务的状态
	
	public String getReasondetailId() {
		return reasondetailId;
	}
	public void setReasondetailId(String reasondetailId) {
		this.reasondetailId = reasondetailId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTradeAcctId() {
		return tradeAcctId;
	}
	public void setTradeAcctId(String tradeAcctId) {
		this.tradeAcctId = tradeAcctId;
	}
	public String getHandleTypeId() {
		return handleTypeId;
	}
	public void setHandleTypeId(String handleTypeId) {
		this.handleTypeId = handleTypeId;
	}
	public String getBusinessTypeId() {
		return businessTypeId;
	}
	public void setBusinessTypeId(String businessTypeId) {
		this.businessTypeId = businessTypeId;
	}
	public String getRelationId() {
		return relationId;
	}
	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getTaskTypeState() {
		return taskTypeState;
	}
	public void setTaskTypeState(String taskTypeState) {
		this.taskTypeState = taskTypeState;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getDataState() {
		return dataState;
	}
	public void setDataState(String dataState) {
		this.dataState = dataState;
	}

	public String getOperateUser() {
		return operateUser;
	}

	public void setOperateUser(String operateUser) {
		this.operateUser = operateUser;
	}

	public String getOperateUserName() {
		return operateUserName;
	}

	public void setOperateUserName(String operateUserName) {
		this.operateUserName = operateUserName;
	}

	public String getOperateStatus() {
		return operateStatus;
	}

	public void setOperateStatus(String operateStatus) {
		this.operateStatus = operateStatus;
	}
	public long getOperateTime() {
		return operateTime;
	}
	public void setOperateTime(long operateTime) {
		this.operateTime = operateTime;
	}
}

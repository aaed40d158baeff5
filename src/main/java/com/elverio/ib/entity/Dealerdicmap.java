/*
 * Records a mapping, keyed by mapid, from a data dictionary entry (dicid, with its name and type)
 * to a dealer. It also keeps audit fields for who created and updated the mapping and when. It is
 * a plain mutable bean whose accessors each read or write one field without validation.
 */
package com.elverio.ib.entity;

public class Dealerdicmap {

	private String mapid ;                                               //   字段映射关系表id
	
	private String dicid ;                                               //   数据字典id
	
	private String dicidName ;                                           //     数据字典名称

	private String dealerid;                                             //  经纪公司Id
	
	/**
	 * As a primitive long, createtime is 0 until set and is never null, so a stored 0 cannot be
	 * told apart from an unset time; updatetime behaves the same way.
	 */
	private long createtime;                                             //  创建日期
		
	private String createrid;                                            //  创建人ID
		
	private long updatetime;                                            //  更新日期
		
	private String updaterid;                                            //   更新人ID
		
	private String datastate;                                           //   数据状态

	/**
	 * urladdress, dicTypeName and dataForNumber are free-form strings that start null; nothing
	 * here checks them or derives them from the other fields.
	 */
	private String urladdress;	

	/**
	 * 数据字典类型
	 */ 
	private String dicType;
	/**
	 * dicTypeName is stored apart from dicType, and neither setter touches the other field, so
	 * whoever fills this bean must set both to keep them matching.
	 */
	private String dicTypeName;
	private String dataForNumber;

	
	
	
	public String getMapid() {
		return mapid;
	}
	public void setMapid(String mapid) {
		this.mapid = mapid;
	}
	public String getDicid() {
		return dicid;
	}
	public void setDicid(String dicid) {
		this.dicid = dicid;
	}
	public String getDealerid() {
		return dealerid;
	}
	public void setDealerid(String dealerid) {
		this.dealerid = dealerid;
	}
	public long getCreatetime() {
		return createtime;
	}
	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}
	public String getCreaterid() {
		return createrid;
	}
	public void setCreaterid(String createrid) {
		this.createrid = createrid;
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
	public String getDatastate() {
		return datastate;
	}
	public void setDatastate(String datastate) {
		this.datastate = datastate;
	}
	public String getUrladdress() {
		return urladdress;
	}
	public void setUrladdress(String urladdress) {
		this.urladdress = urladdress;
	}
	public String getDicidName() {
		return dicidName;
	}
	public void setDicidName(String dicidName) {
		this.dicidName = dicidName;
	}
	public String getDicType() {
		return dicType;
	}
	public void setDicType(String dicType) {
		this.dicType = dicType;
	}
	public String getDicTypeName() {
		return dicTypeName;
	}
	public void setDicTypeName(String dicTypeName) {
		this.dicTypeName = dicTypeName;
	}
	public String getDataForNumber() {
		return dataForNumber;
	}
	public void setDataForNumber(String dataForNumber) {
		this.dataForNumber = dataForNumber;
	}
	
	

	
}

/*
 * Plain holder for one update record, read and written only through getters and setters.
 * NotyDialog compares isforceupdate with the strings "1" (forced) and "0" (optional), shows
 * updatedescribe as the message, and passes downaddress and title to the download call.
 */
package com.elverio.ib.upgrade;

public class Upgrade {

  private String updateid;
  private String phonetype;
  private String isforceupdate;
  private String version;
  private String title;
  private String updatedescribe;
  private long createtime;
  private String downaddress;
  public String getUpdateid() {
  	return updateid;
  }
  public void setUpdateid(String updateid) {
  	this.updateid = updateid;
  }
  public String getPhonetype() {
  	return phonetype;
  }
  public void setPhonetype(String phonetype) {
  	this.phonetype = phonetype;
  }
  /**
   * NotyDialog compares this with "1" and "0" without a null check, so it must be set before that
   * dialog is created.
   */
  public String getIsforceupdate() {
  	return isforceupdate;
  }
  public void setIsforceupdate(String isforceupdate) {
  	this.isforceupdate = isforceupdate;
  }
  public String getVersion() {
  	return version;
  }
  public void setVersion(String version) {
  	this.version = version;
  }
  public String getTitle() {
  	return title;
  }
  public void setTitle(String title) {
  	this.title = title;
  }
  public String getUpdatedescribe() {
  	return updatedescribe;
  }
  public void setUpdatedescribe(String updatedescribe) {
  	this.updatedescribe = updatedescribe;
  }
  public long getCreatetime() {
  	return createtime;
  }
  public void setCreatetime(long createtime) {
  	this.createtime = createtime;
  }
  public String getDownaddress() {
  	return downaddress;
  }
  public void setDownaddress(String downaddress) {
  	this.downaddress = downaddress;
  }

}

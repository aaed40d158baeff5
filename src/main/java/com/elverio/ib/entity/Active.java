package com.elverio.ib.entity;

import java.io.Serializable;

/**
 * 活动
 */
public class Active implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	private String imgUrl;
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getImgUrl() {
		return imgUrl;
	}
}

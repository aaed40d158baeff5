package com.elverio.ib.entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 公告通知
 */
public class Notice implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String content;			//html
	private long publishDate;
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	/**
	 * 发布日期, as yyyy-MM-dd.
	 */
	public String strPublishDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(publishDate));
	}
}

package com.tencent.mm.sdk.modelbase;

/**
 * A plain stand-in for the WeChat SDK's response type, which can't be had here: what WeChat answers to
 * a request the app sent, with its result code.
 */
public abstract class BaseResp {

	/** The result codes. */
	public interface ErrCode {
		/**
		 * WeChat's SDK defines more codes, such as ERR_AUTH_DENIED and ERR_COMM.
		 */
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;

	/** Which kind of request this answers. */
	public abstract int getType();
}

package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * A plain stand-in for the WeChat SDK's authorization (login) messages, which can't be had here.
 */
public final class SendAuth {

	private SendAuth() {
	}

	/** WeChat's answer to an authorization request: on success, the code to exchange for an access token. */
	public static class Resp extends BaseResp {

		/** The kind of request an authorization response answers. */
		public static final int TYPE = 1;

		/**
		 * WeChat's Resp also carries state, lang, country and url.
		 */
		public String code;

		@Override
		public int getType() {
			return TYPE;
		}
	}
}

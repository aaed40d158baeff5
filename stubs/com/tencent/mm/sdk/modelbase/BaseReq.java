package com.tencent.mm.sdk.modelbase;

/**
 * A plain stand-in for the WeChat SDK's request type, which can't be had here. The app only names it
 * in IWXAPIEventHandler.onReq.
 */
public abstract class BaseReq {
}

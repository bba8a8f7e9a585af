/*
 * Stand-in for the WeChat SDK's API handle (com.tencent.mm.sdk.openapi.IWXAPI), which cannot be had
 * here. The app only passes it around.
 */
package com.tencent.mm.sdk.openapi;

/**
 * Declares no methods, unlike the WeChat SDK's IWXAPI, which has registerApp and sendReq.
 */
public interface IWXAPI {
}

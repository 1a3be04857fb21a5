/*
 * Stand-in for the WeChat open SDK's message (com.tencent.mm.sdk.openapi.WXMediaMessage), which
 * no registry serves.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;
}

package com.solretix.android.banner.gif;

/**
 * GifView reads parseStatus 1 as a frame ready and -1 as decoding finished.
 */
public interface GifAction {
	/**
	 * 解码结果回调
	 * @param success 是否成功
	 * @param parseStatus 解码的状态
	 */
	void onDecodeResult(boolean success, int parseStatus);
}

/*
 * Callbacks for handling a scan result: the result text, failure, and progress updates.
 */
package com.fentalix.codescan.result;

/**
 * 扫描结果处理（条码查询、应用下载）的回调
 */
public interface ResultListener {
	void onResult(String result);

	void onFailed();

	void onProgress(int progress);
}

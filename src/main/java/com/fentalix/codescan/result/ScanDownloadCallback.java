/*
 * Reports a file download to a ResultListener: progress updates pass straight through, success
 * sends the fixed string "success", status 11 is ignored, and any other status calls onFailed.
 */
package com.fentalix.codescan.result;

import com.fentalix.controler.tools.download.DownloadCenter;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

final class ScanDownloadCallback extends BaseDownloadListener {
	
	private final ResultListener listener;
	
	ScanDownloadCallback(ScanResultHandler host, ResultListener listener) {
		super(host);
		this.listener = listener;
	}

	@Override
	public final void onDownloadOver(int status, DownloadTask param, InputStream contentStream) {
		switch (status) {
		case DownloadCenter.CODE_OK:
			listener.onResult("success");
			break;
		case 11:
			break;
		case -1:
		case 2:
		default:
			listener.onFailed();
			break;
		}
	}
	
	@Override
	public final void onDownloadRefresh(DownloadTask param, int progress) {
		// The progress value is forwarded unchanged, as DownloadCenter reports it.
		listener.onProgress(progress);
	}

	@Override
	public final void onDownloadStart(DownloadTask param) {
	}
}

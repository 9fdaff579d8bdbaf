package com.fentalix.codescan.result;

import com.fentalix.controler.tools.download.DownloadRequest;

import java.io.InputStream;

final class ScanDownloadCallback extends BaseDownloadListener {
	
	private final ResultListener listener;
	
	ScanDownloadCallback(ScanResultHandler host, ResultListener listener) {
		super(host);
		this.listener = listener;
	}

	@Override
	public final void onDownloadOver(int status, DownloadRequest param, InputStream contentStream) {
		switch (status) {
		case 0:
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
	public final void onDownloadRefresh(DownloadRequest param, int progress) {
		listener.onProgress(progress);
	}

	@Override
	public final void onDownloadStart(DownloadRequest param) {
	}
}

package com.fentalix.codescan.result;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadRequest;

import java.io.InputStream;

class BaseDownloadListener implements DownloadListener {
	
	BaseDownloadListener(ScanResultHandler host) {}

	@Override
	public void onDownloadStart(DownloadRequest param) {
	}

	@Override
	public void onDownloadRefresh(DownloadRequest param, int progress) {
	}

	@Override
	public void onDownloadOver(int res, DownloadRequest param, InputStream contentStream) {
	}
}

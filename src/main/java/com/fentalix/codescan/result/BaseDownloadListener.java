/*
 * Gives download listeners empty start, progress and finish callbacks, so subclasses override only
 * the ones they need; the constructor takes a ScanResultHandler but keeps nothing.
 */
package com.fentalix.codescan.result;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

class BaseDownloadListener implements DownloadListener {
	
	BaseDownloadListener(ScanResultHandler host) {}

	@Override
	public void onDownloadStart(DownloadTask param) {
	}

	@Override
	public void onDownloadRefresh(DownloadTask param, int progress) {
	}

	@Override
	public void onDownloadOver(int res, DownloadTask param, InputStream contentStream) {
	}
}

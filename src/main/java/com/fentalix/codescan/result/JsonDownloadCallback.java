/*
 * Turns a finished JSON download into a ResultListener callback: a body whose status field is 0 is
 * passed on as text, a nonzero status yields null, and other outcomes report failure.
 */
package com.fentalix.codescan.result;

import com.fentalix.controler.tools.download.DownloadCenter;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

import org.json.JSONObject;

final class JsonDownloadCallback extends BaseDownloadListener {
	private final ResultListener listener;
	
	JsonDownloadCallback(ScanResultHandler host, ResultListener listener) {
		super(host);
		this.listener = listener;
	}

	@Override
	public final void onDownloadOver(int status, DownloadTask param, InputStream contentStream) {
		switch (status) {
		case DownloadCenter.CODE_OK:
			String result = null;
			try {
				// Reads as many bytes as available() reports, in a single read call.
				int size = contentStream.available();
				byte[] buf = new byte[size];
				contentStream.read(buf, 0, buf.length);
				contentStream.close();

				result = new String(buf);
				
				JSONObject json = new JSONObject(new String(buf));
				// A parsed body with a nonzero status still reaches onResult, but as null;
				// unparsable JSON or a missing status goes to onFailed instead.
				if(json.getInt("status") != 0) {
					result = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				listener.onFailed();
				return;
			}
			listener.onResult(result);
			break;
		// Status 11 is ignored with no callback; every other non-OK status calls onFailed.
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
	public final void onDownloadStart(DownloadTask param) {
	}
}

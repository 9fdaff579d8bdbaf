/*
 * Immutable holder for one welcome-page market message: a title, its content, and a package name
 * that has no getter.
 */
package com.fentalix.screensaver.view.content.welcome.market;

/**
 * 欢迎页显示的市场信息。
 */
public final class MarketMessage {
	private String title;
	private String content;
	private String packageName;

	public MarketMessage(String title, String content, String packageName) {
		this.title = title;
		this.content = content;
		this.packageName = packageName;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}

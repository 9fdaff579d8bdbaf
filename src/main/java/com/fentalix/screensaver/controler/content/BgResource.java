package com.fentalix.screensaver.controler.content;

/**
 * A background picture of the store: its small and big picture URLs, its name (file name of the
 * small picture) and where both pictures are kept locally.
 */
public class BgResource {
	private String name;
	private String smallPicture;
	private String bigPicture;
	private String smallPicturePath;
	private String bigPicturePath;
	// "downloaded" once the big picture is on disk, otherwise null
	private String downloadStatus;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSmallPicture(String smallPicture) {
		this.smallPicture = smallPicture;
	}

	public void setBigPicture(String bigPicture) {
		this.bigPicture = bigPicture;
	}

	public void setSmallPicturePath(String smallPicturePath) {
		this.smallPicturePath = smallPicturePath;
	}

	public String getBigPicturePath() {
		return bigPicturePath;
	}

	public void setBigPicturePath(String bigPicturePath) {
		this.bigPicturePath = bigPicturePath;
	}

	public String getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(String downloadStatus) {
		this.downloadStatus = downloadStatus;
	}
}

/*
 * Holds one screen saver resource as plain fields with no logic: store metadata, remote addresses
 * of its pictures and zip, local paths where they are kept, and flags other classes read. In this
 * program ScreenSaverSettings derives the local paths from the resource key, PreviewGroupManager
 * sets resourceCanUse to "downloaded" once the zip is unpacked or its folder is found, and
 * ModuleManager and the preview code pick a translucent activity when innerWallpaper is "1".
 */
package com.fentalix.screensaver.controler.content;

/**
 * 屏保资源（商店列表中的一项，或内置的默认屏保）
 */
public class CommonResource {
    private String resourceId; // 资源id
    /**
     * ScreenSaverSettings builds every local path from this key, e.g. key abc gives
     * screensaver/resources/abc and screensaver/preview/abc_small under the files folder, so two
     * resources with one key share files.
     */
    private String resourceKey; // 资源标识，也是本地文件夹名
    private String resourceName;
    private String resourceTitle;
    private String resourceDescription;
    private String resourceAuthor;
    private String resourceType;
    private String resourceSize;
    private String version;
    private String lastOpertaionTime;
    private String keyWords;
    private String introduction;
    private String smallPicture; // 小图地址
    private String bigPicture; // 大图地址
    private String resource; // 资源zip地址
    private String resourceSmallPath; // 小图本地路径
    private String resourceBigPrePath; // 大图本地路径
    private String resourcePath; // 资源解压后的本地文件夹
    private String resourceCanUse; // "undownloaded" 或 "downloaded"
    private String innerWallpaper; // "1"时使用手机壁纸
    private String headerChange;
    private String movingBg;
    private String staticBg;
    private String skin;
    private int payPoint;
    private int bgChangeStyle;
    private int downloadPoint;
    private int like;
    private float resourceLevel;
    private boolean isAssets; // 内置资源
    private boolean isAD;

    /**
     * getLaunchSetting restores this from launch_id; the built-in resource uses "0".
     */
    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceKey() {
        return resourceKey;
    }

    public void setResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public void setResourceTitle(String resourceTitle) {
        this.resourceTitle = resourceTitle;
    }

    public String getResourceDescription() {
        return resourceDescription;
    }

    public void setResourceDescription(String resourceDescription) {
        this.resourceDescription = resourceDescription;
    }

    public void setResourceAuthor(String resourceAuthor) {
        this.resourceAuthor = resourceAuthor;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setResourceSize(String resourceSize) {
        this.resourceSize = resourceSize;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setLastOpertaionTime(String lastOpertaionTime) {
        this.lastOpertaionTime = lastOpertaionTime;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getSmallPicture() {
        return smallPicture;
    }

    public void setSmallPicture(String smallPicture) {
        this.smallPicture = smallPicture;
    }

    public void setBigPicture(String bigPicture) {
        this.bigPicture = bigPicture;
    }

    /**
     * PreviewGroupManager downloads this zip to the download folder as <resourceKey>.zip and
     * unpacks it into resourcePath.
     */
    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    /**
     * PreviewGroupManager.loadPictures fetches the small picture only when no file exists at this
     * path.
     */
    public String getResourceSmallPath() {
        return resourceSmallPath;
    }

    public void setResourceSmallPath(String resourceSmallPath) {
        this.resourceSmallPath = resourceSmallPath;
    }

    public String getResourceBigPrePath() {
        return resourceBigPrePath;
    }

    public void setResourceBigPrePath(String resourceBigPrePath) {
        this.resourceBigPrePath = resourceBigPrePath;
    }

    /**
     * The built-in resource from ScreenSaverState never sets this, so it is null there, and
     * ScreenSaverSettings then gives null image and colour sources.
     */
    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getResourceCanUse() {
        return resourceCanUse;
    }

    /**
     * openResource starts the preview at once only when this equals "downloaded"; any other value,
     * null included, makes it download and unpack the zip first.
     */
    public void setResourceCanUse(String resourceCanUse) {
        this.resourceCanUse = resourceCanUse;
    }

    /**
     * Compared with "1" by equals, so null or any other value selects the normal opaque
     * activities; getLaunchSetting reads a missing value back as "0".
     */
    public String getInnerWallpaper() {
        return innerWallpaper;
    }

    public void setInnerWallpaper(String innerWallpaper) {
        this.innerWallpaper = innerWallpaper;
    }

    public String getHeaderChange() {
        return headerChange;
    }

    public void setHeaderChange(String headerChange) {
        this.headerChange = headerChange;
    }

    public String getMovingBg() {
        return movingBg;
    }

    public void setMovingBg(String movingBg) {
        this.movingBg = movingBg;
    }

    public String getStaticBg() {
        return staticBg;
    }

    public void setStaticBg(String staticBg) {
        this.staticBg = staticBg;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public int getPayPoint() {
        return payPoint;
    }

    public void setPayPoint(int payPoint) {
        this.payPoint = payPoint;
    }

    public void setBgChangeStyle(int bgChangeStyle) {
        this.bgChangeStyle = bgChangeStyle;
    }

    public void setDownloadPoint(int downloadPoint) {
        this.downloadPoint = downloadPoint;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setResourceLevel(float resourceLevel) {
        this.resourceLevel = resourceLevel;
    }

    /**
     * ScreenSaverState marks its built-in resource this way.
     */
    public void setIsAssets(boolean isAssets) {
        this.isAssets = isAssets;
    }

    public boolean getIsAD() {
        return isAD;
    }

    public void setIsAD(boolean isAD) {
        this.isAD = isAD;
    }
}

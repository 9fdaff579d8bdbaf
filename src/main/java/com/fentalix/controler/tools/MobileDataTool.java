/*
 * Turns XML feeds read from streams into app model objects and reads or switches the device's
 * mobile data setting. Each static parser walks a pull parser's events, copies attributes of
 * matching start tags into new objects and returns what it built. Those parsers share no state;
 * parse errors and stream errors are printed rather than thrown. An instance built with a Context
 * holds the application context, an optional listener and a broadcast receiver. Mobile data is
 * read and switched by reflection on the connectivity service, and release undoes the listener
 * registration.
 */
package com.fentalix.controler.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Xml;

import com.fentalix.screensaver.controler.content.BgResource;
import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.controler.tools.PackResource;
import com.fentalix.screensaver.controler.content.ScreenGroup;
import com.fentalix.screensaver.controler.content.ScreenSaverSettings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MobileDataTool {

	/**
	 * Builds one CommonResource from a description document, matching tags by name only and
	 * skipping "sub" tags. Later tags of the same name overwrite earlier values. Any exception
	 * ends parsing and is printed, so the caller gets whatever was set up to that point. It gets
	 * null only if the input or first event could not be read, because the object is created after
	 * those calls.
	 */
	public static CommonResource parseResource(InputStream inStream,String resId) {
		CommonResource resource = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(inStream, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			resource = new CommonResource();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:

					// Tags nested as "sub" are never read, so their attributes cannot overwrite
					// the top-level fields.
					if(!"sub".equals(xmlPullParser.getName())){
						if("prjocet".equals(xmlPullParser.getName())){
							String name = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"name");
							resource.setResourceTitle(xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"icon_title"));
							resource.setResourceDescription(name);
							// The id comes from the caller, not from the document, and the
							// resource is marked as not coming from assets.
							resource.setResourceId(resId);
							resource.setIsAssets(false);
						}else if("secretword".equals(xmlPullParser.getName())){
							resource.setResourceKey(xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"key"));
						}else if("author".equals(xmlPullParser.getName())){
							resource.setResourceAuthor(xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"authorname"));
						}else if("integral".equals(xmlPullParser.getName())){
							String point = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"paypoint");
							// A missing paypoint becomes 2; a present but non-numeric one throws
							// inside Integer.valueOf and stops the parse at this tag.
							if(point == null){
								resource.setPayPoint(2);
							}else{
								resource.setPayPoint(Integer.valueOf(point));
							}
							
						}else if("version".equals(xmlPullParser.getName())){
							String version = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"workversion");
							// A missing workversion is stored as "1.0", so the version is never
							// null once this tag has been seen.
							if(version == null){
								version = "1.0";
							}
							resource.setVersion(version);
						}else if("capacity".equals(xmlPullParser.getName())){
							resource.setResourceSize(xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"worksize"));
						}else if("lasttime".equals(xmlPullParser.getName())){
							resource.setLastOpertaionTime(xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"modification"));
						}else if("websitetype".equals(xmlPullParser.getName())){
							resource.setResourceType(xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"resourcetype"));
						}else if("bgstyle".equals(xmlPullParser.getName())){
							// No default here: a missing or non-numeric stylechange throws, and
							// fields from later tags stay unset.
							resource.setBgChangeStyle(Integer.parseInt(xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"stylechange")));
						}else if("switchers".equals(xmlPullParser.getName())){
							// The five switch attributes are stored as raw strings, null where
							// absent.
							String staticBg = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"staticbg");
							String movingBg = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"movingbg");
							String updateHeader = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"headerchange");
							String innerWallpaper = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"internalwp");
							String skin = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"skin");
							resource.setInnerWallpaper(innerWallpaper);
							resource.setHeaderChange(updateHeader);
							resource.setMovingBg(movingBg);
							resource.setStaticBg(staticBg);
							resource.setSkin(skin);
						}else if("keywords".equals(xmlPullParser.getName())){
							resource.setKeyWords(xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"words"));
						}
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resource;
	}
	
	/**
	 * Returns one ScreenGroup per "data" tag, holding its id and name in document order. It gives
	 * null if setInput fails, because the list is only created on the START_DOCUMENT event. The
	 * stream is closed only when the whole document parses; after an error it stays open.
	 */
	public static ArrayList parseScreenGroups(InputStream inStream){
		ArrayList result = null;
		ScreenGroup screenGroup = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(inStream, "utf-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// getEventType returns START_DOCUMENT before any tag, so the list exists
					// before the first "data" element is added.
					result = new ArrayList<ScreenGroup>();
					break;
				case XmlPullParser.START_TAG:
					if("data".equals(xmlPullParser.getName())){
						screenGroup = new ScreenGroup();
						screenGroup.setTypeId(xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"id"));
						screenGroup.setTypeName(xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"name"));
						result.add(screenGroup);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			inStream.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Builds one CommonResource per "pack" tag of a listing document and never returns null,
	 * because the list is created before parsing. Only XmlPullParserException and IOException are
	 * caught. A missing extend or zipName, or a non-numeric pointspay, rated, bgType, download or
	 * alike, throws a runtime exception out of the method. The stream is not closed here.
	 */
	public static ArrayList parseResourceList(InputStream inStream,Context context){
		ArrayList result = new ArrayList<CommonResource>();
		CommonResource resource = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(inStream, "utf-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					result = new ArrayList<CommonResource>();
					break;
				case XmlPullParser.START_TAG:
					if("pack".equals(xmlPullParser.getName())){
						String resourceid = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"id");
						String resType = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"classId");
						resource = new CommonResource();
						resource.setResourceId(resourceid);
						String extend = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"extend");
						// The switch flags are the trailing digits of "extend", read from the end; missing ones are '0'
						char innerWallpaper = '0';
						char updateText = '0';
						char moveWP = '0';
						char staticWP = '0';
						// Example: extend "1011" gives staticWP '1', moveWP '1', updateText '0',
						// innerWallpaper '1'. With "01" the reads at length-3 and length-4 throw
						// StringIndexOutOfBoundsException, which is swallowed, so those two keep
						// '0'.
						int length = extend.length();
						try{
							staticWP = extend.charAt(length-1);
						}catch(Exception e){
						}
						try{
							moveWP = extend.charAt(length-2);
						}catch(Exception e){
						}
						try{
							updateText = extend.charAt(length-3);
						}catch(Exception e){
						}
						try{
							innerWallpaper = extend.charAt(length-4);
						}catch(Exception e){
						}
						try{
							extend.charAt(length-5);
						}catch(Exception e){
						}
						// Appending "" turns each char flag into a one-character string such as
						// "1".
						resource.setInnerWallpaper(innerWallpaper+"");
						resource.setHeaderChange(updateText+"");
						resource.setMovingBg(moveWP+"");
						resource.setStaticBg(staticWP+"");
						String author = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"userName");
						String smallImageUrl = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"samallimgpath");
						String resourceTitle = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"name");
						String version = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"version");
						String updateTime = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"updatetime");
						String bigImageUrl = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"imgspath");
						String resourceUrl = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"zippath");
						String resourceSize = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"zipsize");
						String point = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"pointspay");
						String starLevel = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"rated");
						String bgType = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"bgType");
						String downloadtime = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"download");
						String like = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"alike");
						
						resource.setResourceAuthor(author);
						resource.setSmallPicture(smallImageUrl);
						resource.setResourceTitle(resourceTitle);
						resource.setVersion(version);
						resource.setLastOpertaionTime(updateTime);
						resource.setBigPicture(bigImageUrl);
						resource.setResource(resourceUrl);
						resource.setResourceType(resType);
						resource.setResourceSize(resourceSize);
						resource.setPayPoint(Integer.parseInt(point));
						resource.setResourceLevel(Float.parseFloat(starLevel));
						resource.setBgChangeStyle(Integer.parseInt(bgType));
						resource.setDownloadPoint(Integer.parseInt(downloadtime));
						resource.setLike(Integer.parseInt(like));
						String zipResourceName = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"zipName");
						// Only a trailing ".zip" is stripped, at the last dot: "theme.v2.zip"
						// becomes "theme.v2", while "theme.rar" is kept whole.
						if(zipResourceName.endsWith(".zip")){
							zipResourceName = zipResourceName.substring(0, zipResourceName.lastIndexOf("."));
						}
						resource.setResourceName(zipResourceName);
						// The stripped zip name serves as both name and key, so resources in this
						// list are identified by their archive name.
						resource.setResourceKey(zipResourceName);
						// The three local paths are computed after every field above has been set
						// on the resource passed to the helpers.
						resource.setResourceBigPrePath(ScreenSaverSettings.getResourceBigPrePath(resource,context));
						resource.setResourceSmallPath(ScreenSaverSettings.getResourceSmallPath(resource, context));
						resource.setResourcePath(ScreenSaverSettings.getResourcePath(resource, context));
						// Every listed entry starts as "undownloaded", whether or not files
						// already exist locally.
						resource.setResourceCanUse("undownloaded");
						resource.setIntroduction(xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"introduction"));
						resource.setKeyWords(xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"keywords"));
						// An entry counts as an advertisement when its introduction contains "ad_"
						// anywhere; a null introduction means not an advertisement.
						if(resource.getIntroduction() != null && resource.getIntroduction().contains("ad_")){
							resource.setIsAD(true);
						}else{
							resource.setIsAD(false);
						}
						result.add(resource);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
		}catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Set only by the Context constructor and cleared by release. The instance methods read it, so
	 * they need an object built with a Context and not yet released.
	 */
	private Context appContext;
	private BroadcastReceiver receiver;
	/**
	 * Set once by listenConnectivity, told about each switch made through toggleMobileData, and
	 * cleared by release.
	 */
	MobileDataListener listener;
	
	// Switches mobile data through the hidden setMobileDataEnabled of the connectivity service
	private void toggleMobileData(Context context,boolean enabled){
		// Reads the private mService field of ConnectivityManager, finds
		// setMobileDataEnabled(boolean) on that object's runtime class and invokes it. Any
		// reflection or invocation failure is printed.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        Method setMobileDataEnabledMethod = null;
        try {
	        Field cmField = Class.forName(cm.getClass().getName()).getDeclaredField("mService");
	        cmField.setAccessible(true);
	        Object iConnectivityManager = cmField.get(cm);
	        Class icmClass = Class.forName(iConnectivityManager.getClass().getName());
	        setMobileDataEnabledMethod = icmClass.getDeclaredMethod("setMobileDataEnabled",
	                Boolean.TYPE);
	        setMobileDataEnabledMethod.setAccessible(true);
	        setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
        }catch (Exception e) {
        	 e.printStackTrace();
        }
        // The listener is notified after the attempt whether or not the reflective call succeeded.
        // It gets the requested flag and then 1 for enable or 0 for disable.
        if(listener!=null){
        	listener.onEnabledChanged(enabled);
        	listener.onStateChanged(enabled?1:0);
        }
	}
	
	/**
	 * Leaves appContext null, so this instance can reach only the static parsers safely.
	 */
	public MobileDataTool(){}
	
	public MobileDataTool(Context context){
		// The application context is kept rather than the given one, so the receiver registration
		// is tied to the application's lifetime.
		this.appContext = context.getApplicationContext();
	}
	
	/**
	 * Registered by listenConnectivity for connectivity broadcasts and unregistered by release.
	 */
	class InnerReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			
		}
	}
	

	/**
	 * Registers for CONNECTIVITY_ACTION only when no listener is set yet. A second call with
	 * another listener is ignored until release clears the first.
	 */
	public final void listenConnectivity(MobileDataListener listener){
			if(this.listener == null){
				this.receiver = new InnerReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				appContext.registerReceiver(receiver, filter);
				this.listener = listener;
			}
	}
	
	public final void enableMobileData(){
		this.toggleMobileData(appContext, true);
	}
	
	public final void disableMobileData(){
		this.toggleMobileData(appContext,false);
	}
	
	/**
	 * Uses the same mService reflection as toggleMobileData, but calls the no-argument
	 * getMobileDataEnabled. It reports false whenever that lookup or call fails, so false can also
	 * mean the state is unknown.
	 */
	public final boolean isMobileDataEnabled(){
		ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        boolean isEnabled = false;
        try {
	        Field cmField = Class.forName(cm.getClass().getName()).getDeclaredField("mService");
	        cmField.setAccessible(true);
	        Object iConnectivityManager = cmField.get(cm);
	        Class icmClass = Class.forName(iConnectivityManager.getClass().getName());
	        Method getMobileDataEnabledMethod = icmClass.getDeclaredMethod("getMobileDataEnabled");
	        getMobileDataEnabledMethod.setAccessible(true);
	        isEnabled = (Boolean) getMobileDataEnabledMethod.invoke(iConnectivityManager);
        }catch (Exception e) {
        	 e.printStackTrace();
        }
        return isEnabled;
	}
	
	/**
	 * Unregisters the receiver once and nulls it, so a repeated call does not unregister twice.
	 * Clearing appContext means instance methods cannot be used afterwards without a new object.
	 */
	public final void release(){
		if(this.receiver!=null){
			this.appContext.unregisterReceiver(this.receiver);
			this.receiver = null;
		}
		listener = null;
		appContext = null;
	}
	
	
	
	
	/**
	 * Builds one BgResource per "pack" tag with remote image URLs, derived local paths and a
	 * download status. Returns null if setInput fails, because the list is created on
	 * START_DOCUMENT. A missing samallimgpath throws a NullPointerException out of the method,
	 * since only parser and I/O exceptions are caught.
	 */
	public static ArrayList parseBgResources(InputStream inStream,Context context){
		ArrayList result = null;
		BgResource resource = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(inStream, "utf-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					result = new ArrayList<BgResource>();
					break;
				case XmlPullParser.START_TAG:
					if("pack".equals(xmlPullParser.getName())){
						resource = new BgResource();
						String smallImageUrl = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"samallimgpath");
						String bigImageUrl = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"imgspath");
						// The name is the text after the last slash minus the last four
						// characters, which drops a four-character suffix: ".../bg/sky01.jpg"
						// gives "sky01".
						String name = smallImageUrl.substring(smallImageUrl.lastIndexOf("/")+1,smallImageUrl.length()-4);
						resource.setSmallPicture(smallImageUrl);
						resource.setBigPicture(bigImageUrl);
						resource.setName(name);
						resource.setSmallPicturePath(ScreenSaverSettings.getSmallPicturePath(resource,context));
						resource.setBigPicturePath(ScreenSaverSettings.getBigPicturePath(resource, context));
						// Status becomes "downloaded" only when the big picture's local file
						// already exists; otherwise it is left as BgResource sets it.
						File file = new File(resource.getBigPicturePath());
						if(file.exists()){
							resource.setDownloadStatus("downloaded");
						}
						result.add(resource);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
		}catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	

	/**
	 * Works like parseBgResources but builds PackResource objects, and their local paths come from
	 * the pack-specific path helpers.
	 */
	public static ArrayList parsePackResources(InputStream inStream,Context context){
		ArrayList result = null;
		PackResource resource = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(inStream, "utf-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					result = new ArrayList<PackResource>();
					break;
				case XmlPullParser.START_TAG:
					if("pack".equals(xmlPullParser.getName())){
						resource = new PackResource();
						String smallImageUrl = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"samallimgpath");
						String bigImageUrl = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(),"imgspath");
						// The same four-character trim as for backgrounds: ".../p/pack7.png" gives
						// "pack7".
						String name = smallImageUrl.substring(smallImageUrl.lastIndexOf("/")+1,smallImageUrl.length()-4);
						resource.setSmallPicture(smallImageUrl);
						resource.setBigPicture(bigImageUrl);
						resource.setName(name);
						resource.setSmallPicturePath(ScreenSaverSettings.getPackSmallPicturePath(resource,context));
						resource.setBigPicturePath(ScreenSaverSettings.getPackBigPicturePath(resource, context));
						// Only the big picture file is checked; a local small picture alone does
						// not mark the entry downloaded.
						File file = new File(resource.getBigPicturePath());
						if(file.exists()){
							resource.setDownloadStatus("downloaded");
						}
						result.add(resource);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
		}catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
}

/*
 * Resolves skin colors and drawables from an external skin directory while external is set, and
 * otherwise from app resources looked up by name through ResourceLookup. reload clears the three
 * caches, sets the mode, parses colors from skinUIPath and parses each top-level file of
 * skinResPath as a selector. getColor fills colorCache lazily, and getDrawable decodes bitmaps
 * into bitmapCache, building a StateListDrawable from the parsed selector when a file is not a
 * bitmap. Anything not found externally falls back to the app resource of the same base name.
 */
package com.fentalix.screensaver.view.content.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.fentalix.controler.tools.parser.ColorParser;
import com.fentalix.tool.ResourceLookup;
import com.fentalix.view.tools.skin.selector.SelectorInfo;
import com.fentalix.view.tools.view.SystemDialog;
import com.fentalix.weather.parser.SelectorParser;
import com.fentalix.weather.utils.DefineBroadcast;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 在外部皮肤资源下对资源文件进行获取管理。
 */
public class SkinResources {
    private Context context;
    /**
     * Keys are names relative to the skin directory; values are SoftReferences to Bitmaps, so a
     * reclaimed bitmap or a dropped key both read as a miss and the file is decoded again.
     */
    private WeakHashMap bitmapCache; // 缓存解析过的位图
    /**
     * Bare top-level file names mapped to whatever SelectorParser returned; filled only by reload.
     */
    private HashMap stateCache; // 缓存解析过的状态
    private HashMap colorCache; // 缓存解析过的颜色字段
    private boolean external; // 使用外部皮肤的标志
    private static SkinResources instance;

    /**
     * 显示安装更新的提示框
     */
    public static void showInstallUpdateDialog(Context context) {
        // The same context serves as the dialog window and as the context InstallUpdateDialog uses
        // for the install.
        SystemDialog systemDialog = new InstallUpdateDialog(context,
                    context.getString(ResourceLookup.getStringId(context, "settings_install_update_title")),
                    context.getString(ResourceLookup.getStringId(context, "settings_install_update_message")),
                    context.getString(ResourceLookup.getStringId(context, "settings_install_update_btn_install")),
                    context.getString(ResourceLookup.getStringId(context, "settings_install_update_btn_negative")),
                    context
                );
        systemDialog.show();
    }

    /**
     * Only the first caller's context is used, and only its application context is kept.
     */
    public static SkinResources getInstance(Context context) {
        if (null == instance) {
            instance = new SkinResources(context);
        }
        return instance;
    }

    public SkinResources() {
    }

    private SkinResources(Context context) {
        external = true; // 默认使用外部皮肤
        this.context = context.getApplicationContext();
        bitmapCache = new WeakHashMap();
        stateCache = new HashMap();
        colorCache = new HashMap();
    }

    /**
     * 获取由key表示的颜色字段。
     */
    public int getColor(String key, String skinResPath) {
        int color;
        if (!external) {
            color = this.context.getResources().getColor(
                    ResourceLookup.getColorId(this.context, key));
        } else {
            // A missing key reparses the color file at skinResPath; a key that file lacks is
            // reparsed on every call before falling back to the app color of that name.
            if (!colorCache.containsKey(key)) {
                ColorParser.parse(skinResPath, this.colorCache);
            }

            if (colorCache.containsKey(key)) {
                color = ((Integer) colorCache.get(key)).intValue();
            } else {
                color = this.context.getResources().getColor(
                        ResourceLookup.getColorId(this.context, key));
            }
        }
        return color;
    }

    /**
     * 根据不同参数决定，重新获取皮肤资源的文件。
     */
    public void reload(boolean external, String skinUIPath, String skinResPath) {
        // Clearing all three caches first keeps the previous skin's bitmaps, selectors and colors
        // from surviving a switch, including a switch to app resources.
        bitmapCache.clear();
        stateCache.clear();
        colorCache.clear(); // 根据不同路径重新获取资源，清空存储映射

        this.external = external;
        if (this.external) {
            if (!skinResPath.endsWith("/")) {
                skinResPath = skinResPath + "/";
            }

            ColorParser.parse(skinUIPath, this.colorCache);
            File file = new File(skinResPath);
            String[] arrResult = file.list();
            // Only the top level is listed, and every entry, images included, goes to
            // SelectorParser.
            if (arrResult != null) {
                List lstResult = Arrays.asList(arrResult);

                int len = lstResult.size();
                for (int i = 0; i < len; i++) {
                    String fileString = skinResPath + lstResult.get(i);
                    SelectorInfo selector = SelectorParser.parse(fileString);
                    // The key is the bare file name, such as "btn.xml", which is the key
                    // getDrawable looks up.
                    stateCache.put(lstResult.get(i), selector); // 将文件名与解析后的文件放在一个缓存中
                }
            }
        }
    }

    /**
     *
     * @param key 项的名称，包括文件位置的名称
     * @param skinResPath 外部资源的路径
     *
     * @return 根据指定的文件名，得到文件的Drawable
     */
    public Drawable getDrawable(String key, String skinResPath) {
        Drawable drawable = null;
        Bitmap bitmap = null;

        // Every fallback below needs key to contain a dot: the resource name is key up to its last
        // dot, so "btn_ok.png" becomes "btn_ok", and a key without one makes substring throw.
        if (external && skinResPath != null) {
            if (!skinResPath.endsWith("/")) {
                skinResPath += "/";
            }

            String fileString = skinResPath + key;
            File file = new File(fileString);
            if (file.exists()) {

                // A hit wraps the cached Bitmap in a new BitmapDrawable, so callers share the
                // bitmap but not the drawable.
                if (bitmapCache.get(key) != null) { // 图片缓存
                    if (((SoftReference) bitmapCache.get(key)).get() != null) {
                        bitmap = (Bitmap) ((SoftReference) bitmapCache.get(key)).get();
                        drawable = new BitmapDrawable(bitmap);
                        return drawable;
                    }
                }

                bitmap = DefineBroadcast.decodeBitmap(fileString, -1, -1); // 正常图片解析
                if (bitmap != null) {
                    bitmapCache.put(key, new SoftReference(bitmap));
                    drawable = new BitmapDrawable(bitmap);
                } else {
                    // When the file exists but does not decode as a bitmap, it is treated as a
                    // selector and built from the SelectorInfo that reload parsed for key.
                    StateListDrawable sld = new StateListDrawable();
                    SelectorInfo selector = (SelectorInfo) stateCache.get(key);
                    if (selector != null) { // 根据状态图片解析的逻辑

                        // Each state image is decoded fresh here; caching it under its own name
                        // only helps later direct lookups of that name.
                        if (selector.getPressedImage() != null) {
                            bitmap = DefineBroadcast.decodeBitmap(skinResPath
                                    + selector.getPressedImage(), -1, -1);
                            if (bitmap != null) {
                                bitmapCache.put(selector.getPressedImage(), new SoftReference(
                                        bitmap));
                                // StateListDrawable uses the first added state that matches, so
                                // the pressed image wins over the enabled one when both apply.
                                sld.addState(
                                        new int[]{android.R.attr.state_pressed},
                                        new BitmapDrawable(bitmap));
                            }
                        }

                        if (selector.getEnabledImage() != null) {
                            bitmap = DefineBroadcast.decodeBitmap(skinResPath
                                    + selector.getEnabledImage(), -1, -1);
                            if (bitmap != null) {
                                bitmapCache.put(selector.getEnabledImage(), new SoftReference(
                                        bitmap));
                                sld.addState(
                                        new int[]{android.R.attr.state_enabled},
                                        new BitmapDrawable(bitmap));
                            }
                        }

                        if (selector.getCheckableImage() != null) {
                            bitmap = DefineBroadcast.decodeBitmap(skinResPath
                                    + selector.getCheckableImage(), -1, -1);
                            if (bitmap != null) {
                                bitmapCache.put(selector.getCheckableImage(), new SoftReference(
                                        bitmap));
                                sld.addState(new int[]{android.R.attr.state_checkable},
                                        new BitmapDrawable(bitmap));
                            }
                        }

                        // This adds a second state_pressed entry after the first, so it only takes
                        // effect when the first pressed image was absent or failed to decode.
                        if (selector.getSecondPressedImage() != null) {
                            bitmap = DefineBroadcast.decodeBitmap(skinResPath
                                    + selector.getSecondPressedImage(), -1, -1);
                            if (bitmap != null) {
                                bitmapCache.put(selector.getSecondPressedImage(), new SoftReference(
                                        bitmap));
                                sld.addState(
                                        new int[]{android.R.attr.state_pressed},
                                        new BitmapDrawable(bitmap));
                            }
                        }

                        // If no state image decoded, this is an empty StateListDrawable, not a
                        // fallback.
                        drawable = sld;
                    } else { // 没有找到要解析的文件
                        drawable = this.context.getResources().getDrawable(
                                ResourceLookup.getDrawableId(
                                        this.context,
                                        key.substring(0, key.lastIndexOf("."))));
                    }
                }
            } else { // 判断文件存在的逻辑
                // A name missing from the skin directory falls back to the app drawable with the
                // same base name.
                drawable = this.context.getResources().getDrawable(
                        ResourceLookup.getDrawableId(this.context, key.substring(0,
                                key.lastIndexOf("."))));
            }
        } else {
            drawable = this.context.getResources().getDrawable(ResourceLookup
                    .getDrawableId(this.context, key.substring(0, key.lastIndexOf("."))));
        }
        return drawable;
    }
}

/*
 * Reads a skin state-image file and turns its root selector element into a SelectorInfo. A file
 * that is not such XML, or whose first element is something else, yields null rather than an
 * exception. This lets callers probe any skin file.
 */
package com.fentalix.weather.parser;

import android.util.Xml;

import com.fentalix.view.tools.skin.selector.SelectorInfo;
import com.fentalix.weathermanager.WeatherManager;

import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析皮肤的状态图片文件：
 * &lt;selector pressed="a.png" enabled="b.png" checkable="c.png" second_pressed="d.png"/&gt;
 */
public class SelectorParser {

    /**
     * @return the selector, or null for a file that is no selector (an image, a colour file ...)
     */
    public static SelectorInfo parse(String path) {
        try {
            InputStream in = new FileInputStream(path);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "utf-8");
                // nextTag skips the prolog and whitespace to the first element; if text comes
                // first, it throws and the catch turns that into null.
                if (parser.nextTag() == XmlPullParser.START_TAG && "selector".equals(parser.getName())) {
                    return new SelectorInfo(
                            WeatherManager.readStringAttribute(parser, "pressed", false),
                            WeatherManager.readStringAttribute(parser, "enabled", false),
                            WeatherManager.readStringAttribute(parser, "checkable", false),
                            WeatherManager.readStringAttribute(parser, "second_pressed", false));
                }
            } finally {
                // Runs on the early return from inside the try as well, so the stream is closed in
                // every case.
                in.close();
            }
        } catch (Exception e) {
            // 不是状态图片文件
        }
        return null;
    }
}

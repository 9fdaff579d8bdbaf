/*
 * Reads a skin colour XML file with a pull parser and puts, for each color element, its name
 * attribute mapped to the colour int that Color.parseColor makes from the element's trimmed text
 * into the caller's map.
 */
package com.fentalix.controler.tools.parser;

import android.graphics.Color;
import android.util.Xml;

import com.fentalix.weathermanager.WeatherManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析皮肤的颜色文件：&lt;resources&gt;&lt;color name="..."&gt;#AARRGGBB&lt;/color&gt;&lt;/resources&gt;
 */
public class ColorParser {

    /**
     * Puts name -> colour int into map. A null or missing path leaves the map as it is.
     */
    public static void parse(String path, HashMap map) {
        if (path == null || !new File(path).isFile()) {
            return;
        }
        try {
            InputStream in = new FileInputStream(path);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "utf-8");
                // Walks every parser event up to END_DOCUMENT; only start tags named color are
                // used, so other tags and text pass by.
                for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                    if (type == XmlPullParser.START_TAG && "color".equals(parser.getName())) {
                        String name = WeatherManager.readStringAttribute(parser, "name", true);
                        // nextText moves the parser to the element's end tag; a later color with
                        // the same name replaces the earlier entry, and a text parseColor rejects
                        // throws, ending the parse.
                        map.put(name, Integer.valueOf(Color.parseColor(parser.nextText().trim())));
                    }
                }
            } finally {
                // Closing in finally releases the file even when parsing throws.
                in.close();
            }
        } catch (Exception e) {
            // Any failure is only logged, and the map keeps every entry put before it.
            e.printStackTrace();
        }
    }
}

/*
 * Parses a single market_message element from a stream into a MarketMessage with title, content
 * and package attributes. Every failure reaches the caller as an IOException, and the stream is
 * closed in all cases, including success.
 */
package com.fentalix.weather.weatherIf;

import android.util.Xml;

import com.fentalix.screensaver.view.content.welcome.market.MarketMessage;
import com.fentalix.weathermanager.WeatherManager;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析 &lt;market_message title="" content="" package=""/&gt;
 */
public class MarketMessageParser {

    /**
     * @throws IOException when the stream is no market message
     */
    public static MarketMessage parse(InputStream in) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            parser.nextTag();
            // Throws if the first element is not market_message; the generic catch below turns
            // that into an IOException.
            parser.require(XmlPullParser.START_TAG, null, "market_message");
            return new MarketMessage(WeatherManager.readStringAttribute(parser, "title", true),
                    WeatherManager.readStringAttribute(parser, "content", true),
                    WeatherManager.readStringAttribute(parser, "package", false));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            // Keeps only the exception's text; the original exception is not attached as a cause.
            throw new IOException(e.toString());
        } finally {
            in.close();
        }
    }
}

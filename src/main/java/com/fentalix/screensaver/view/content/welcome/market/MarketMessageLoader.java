/*
 * Parses the market_message.xml asset inside the given asset folder into a MarketMessage.
 */
package com.fentalix.screensaver.view.content.welcome.market;

import android.content.Context;

import com.fentalix.weather.weatherIf.MarketMessageParser;

import java.io.IOException;

public final class MarketMessageLoader {
	public static MarketMessage loadMarketMessage(Context context, String res) {
		MarketMessage message = null;
		try {
			message = MarketMessageParser.parse(context.getResources()
					.getAssets().open(res + "/market_message.xml"));
		} catch (IOException e) {
			// An IOException from opening or parsing leaves message null, and null is what the
			// caller gets back.
			e.printStackTrace();
		}
		return message;
	}
}

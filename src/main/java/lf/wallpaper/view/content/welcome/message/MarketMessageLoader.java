/*
 * Loads a MarketMessage from the asset market_message.xml under the given asset directory, passing
 * the opened stream to MarketMessageParser and returning what it builds.
 */
package lf.wallpaper.view.content.welcome.message;

import android.content.Context;

import com.fentalix.da.wrapper.activity.MarketMessageParser;

import java.io.IOException;

public final class MarketMessageLoader {
    public static MarketMessage load(Context context, String assetDir) {
        MarketMessage marketMessage = null;
        try {
            marketMessage = MarketMessageParser.parse(context
                    .getResources()
                    .getAssets()
                    .open(assetDir + "/market_message.xml"));

        } catch (IOException e) {
            // On an IOException, the stack trace is printed and null is returned, so callers must
            // handle null.
            e.printStackTrace();
        }

        return marketMessage;
    }
}

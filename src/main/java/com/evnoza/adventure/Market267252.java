/*
 * Opens the store listing named by the Market267252_sublink string resource, with FeatureFlags
 * choosing the store at run time. One store needs a package name extracted from the sublink, an
 * alternate store maps the sublink to its own link, and otherwise a market: link is tried with a
 * Play Store web address as the fallback.
 */
package com.evnoza.adventure;

import android.content.Context;
import android.widget.Toast;

public class Market267252 {

	public void runIntent(Context context) {
		// Treat the stored link as a sublink portion of the URI.
		String sublink = context.getApplicationContext().getResources().getString(R.string.Market267252_sublink);

		if (FeatureFlags.isAmazonStore()) {
			String packageName = FeatureFlags.extractPackageName(sublink);

			// With no package name to link to, only a toast is shown.
			if (packageName.length() > 0) {
				String marketLinkUri = "amzn://apps/" + packageName;
				String browserLinkUri = "http://www.amazon.com/gp/mas/dl/" + packageName;
				FeatureFlags.openMarketLink(context, marketLinkUri, browserLinkUri);
			} else {
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}

		} else if (FeatureFlags.isAlternateStore()) {
			String productLink = FeatureFlags.getAlternateStoreLink(context, sublink);

			// A null or empty alternate link opens nothing and shows no message.
			if (productLink != null && !productLink.equals("")) {
				FeatureFlags.openMarketLink(context, productLink, productLink);
			}

		} else {
			// Attempt to launch the Google Play Market app.
			String googlePlayStorePrefix = sublink.startsWith("details?") || sublink.startsWith("developer?")
					? "http://play.google.com/store/apps/"
					: sublink.startsWith("dev?") ? "https://play.google.com/store/apps/" : "http://play.google.com/store/";
			FeatureFlags.openMarketLink(context, "market://" + sublink, googlePlayStorePrefix + sublink);
		}
	}

}

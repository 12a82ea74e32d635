/*
 * Hosts a WebView screen that shows one of three things: a bundled asset page named by the calling
 * intent, the saved history, or a default page from resources. It also routes clicked links out to
 * other apps. onCreate configures the WebView and attaches two clients. AppWebViewClient decides
 * per URI scheme whether to launch an intent or let the WebView load the page, and AppChromeClient
 * answers geolocation and database quota requests. A geolocation prompt that still needs runtime
 * permission parks its callback in pendingGeoCallback and pendingGeoOrigin until
 * onRequestPermissionsResult or a dialog button answers it. Page start and finish toggle
 * pageLoading and the refresh item's expanded state, and onCreateOptionsMenu replays that state
 * when the menu is built after loading began.
 */
package com.evnoza.adventure;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html100560 extends AndromoActivity {
	private static AndromoActivity.ThemeHelper themeHelper = new AndromoActivity.ThemeHelper();

	// Our web view.
	WebView webView;
	// Menu item to activate when page is loading.
	MenuItem refreshMenuItem;

	private int pendingRequestCode = -1;

	/**
	 * When true, sms and smsto links are not launched as SMS intents, and every link no earlier
	 * scheme branch claims goes through the branch of handleUrl that opens non-internal links
	 * outside the WebView.
	 */
	private boolean smsHandlingDisabled = false;
	private boolean pageLoading = false;
	/**
	 * Read in onCreate to switch on WebView geolocation and on each prompt in AppChromeClient;
	 * while false, every site is refused location.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * One switch for five zoom and viewport settings in onCreate.
	 */
	private boolean zoomEnabled = true;

	/**
	 * Hold a geolocation prompt that is waiting for a permission decision; they are set only when
	 * a permission is missing, and onRequestPermissionsResult clears both after answering.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;

	/**
	 * Looks up a public no-argument WebView method by name through reflection and calls it on
	 * webView. A missing method or an exception thrown inside it is swallowed, so the lifecycle
	 * hooks simply do nothing where the call fails. It also does nothing before onCreate assigns
	 * webView.
	 */
	private void invokeWebViewMethod(String name)
	{
		if (webView != null) {
			try {
				Method webViewMethod = android.webkit.WebView.class.getMethod(name);
				webViewMethod.invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}

	/**
	 * Keeps link clicks inside this activity's WebView unless handleUrl claims them; lastUrl
	 * remembers the most recent link so an about:blank navigation can replay it.
	 */
	private final class AppWebViewClient extends WebViewClient {
		String lastUrl = "";

		/**
		 * Records the URI as lastUrl before launching, so it is kept even when the launch fails.
		 * The Intent comes from FeatureFlags.buildIntent, and any exception produces a generic
		 * toast and a false result.
		 */
		private boolean startIntentActivity(Uri uri, String intentName)
		{
			lastUrl = uri.toString();

			try {
				Intent intent = FeatureFlags.buildIntent(uri, intentName);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				// Clicked URI is invalid.
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		/**
		 * Same as above, but builds a plain Intent from the given action; a resource id of 0
		 * suppresses the toast on failure.
		 */
		private boolean startIntentActivity(String action, Uri uri, int errorMessageResourceId)
		{
			lastUrl = uri.toString();

			try {
				Intent intent = new Intent(action, uri);
				startActivity(intent);
				return true;
			} catch (Exception ex) {
				if (errorMessageResourceId != 0) {
					// Clicked URI is invalid.
					Toast.makeText(getApplicationContext(), errorMessageResourceId, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		}

		/**
		 * Returns true when the URI was dealt with here (an app launched or a toast shown) so the
		 * WebView must not load it, and false to let the WebView load it. Branches are tried in
		 * order: app URIs, tel, sms/smsto unless disabled, mailto, geo, market, vnd.youtube, the
		 * disabled-SMS external branch, then the about:blank replay; anything else loads in place.
		 * For example, a tel URI opens the dialer and returns true, while an https page with
		 * smsHandlingDisabled false reaches the end, is stored in lastUrl and returns false.
		 */
		private boolean handleUrl(WebView view, Uri uri)
		{
			String scheme = uri.getScheme();
			String sUri = uri.toString();

			if (UriUtils.isAppUri(uri))
			{
				// Even a failed open returns true, so the WebView never tries to render the app
				// URI itself.
				if (! FeatureFlags.openAppUri(Html100560.this, uri)) {
					Toast.makeText(Html100560.this.getApplicationContext(),
							Html100560.this.getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)),
							Toast.LENGTH_SHORT).show();
				}

				lastUrl = uri.toString();
				return true;
			}
			else if ("tel".equals(scheme)) {
				// Attempt to launch the dialer with a telephone number.
				String number = UriUtils.getPhoneNumber(uri);
				// The extracted number is turned back into a URI by UriBuilder.fromNumber; the
				// launch result is ignored and true is returned either way, as in the branches
				// below.
				startIntentActivity(Intent.ACTION_DIAL, UriBuilder.fromNumber(number, 5432), R.string.dialer_not_available);
				return true;
			}
			else if (!smsHandlingDisabled && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				// Attempt to open SMS message with a telephone number.
				startIntentActivity(UriBuilder.rebuild(uri, 5432), scheme);
				return true;
			}
			else if ("mailto".equals(scheme)) {
				// Attempt to launch email client with default email address.
				startIntentActivity(Intent.ACTION_VIEW, UriBuilder.rebuild(uri, 5418), R.string.no_email_clients_configured);
				return true;
			}
			else if ("geo".equals(scheme)) {
				// Attempt to launch a map view with an address or app_id.
				startIntentActivity(Intent.ACTION_VIEW, UriBuilder.rebuild(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			}
			else if ("market".equals(scheme)) {
				// Attempt to launch the Google Play market app with an app id.
				startIntentActivity(Intent.ACTION_VIEW, UriBuilder.rebuild(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			}
			else if ("vnd.youtube".equals(scheme)) {
				// Attempt to launch a YouTube video with an video id.
				startIntentActivity(Intent.ACTION_VIEW, UriBuilder.rebuild(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			}
			else if (smsHandlingDisabled) {
				Uri newUri = null;
				String newUrl = null;

				try {
					if (UriUtils.isInternalLink(uri)) {
						lastUrl = sUri;
						return false;
					} else {
						newUri = UriBuilder.toExternalUri(uri);
					}

					// A null from toExternalUri throws here and lands in the catch below with
					// newUri still null.
					newUrl = newUri.toString();

					try {
						FeatureFlags.openUrl(view.getContext(), newUrl);
					} catch (ActivityNotFoundException e1) {
						// Clicked URI is invalid.
						Toast.makeText(getApplicationContext(),
								R.string.no_app_found_to_open_url,
								Toast.LENGTH_SHORT).show();
					}

					lastUrl = newUrl;
					return true;
				} catch (Exception e) {
					if (UriUtils.isInternalLink(uri)) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatLabel(UriUtils.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
					}
					else if (newUri != null) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(newUri)), Toast.LENGTH_SHORT).show();
						lastUrl = newUrl;
						return true;
					}
					else {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
					}

					lastUrl = sUri;
				}
				return true;
			} else {
				// This asset address is always left to the WebView, and lastUrl is not updated for
				// it.
				if ("file:///android_asset/webkit/".equals(sUri))
				{
					return false;
				}
				else {
					// An about:blank navigation replays lastUrl: special schemes go back through
					// handleUrl, anything else is loaded again, and the blank page is never shown.
					if ("about:blank".equalsIgnoreCase(sUri)) {
						// Re-handle the previous link if it used one of the schemes handled above.
						Uri lastUriParsed = Uri.parse(lastUrl);
						boolean isSpecialUri = false;
						if (lastUriParsed != null) {
							String lastScheme = lastUriParsed.getScheme();
							isSpecialUri = "andromo".equals(lastScheme) || "tel".equals(lastScheme)
									|| "mailto".equals(lastScheme) || "geo".equals(lastScheme)
									|| "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme)
									|| "sms".equals(lastScheme) || "smsto".equals(lastScheme);
						}

						if (isSpecialUri) {
							// The recursive result is ignored; true is returned regardless.
							handleUrl(view, lastUriParsed);
						} else {
							view.loadUrl(lastUrl);
						}

						return true;
					}
				}
			}

			// Ordinary links fall through to here, are remembered, and are loaded by the WebView.
			lastUrl = sUri;
			return false;
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// Entry point used from API 24 on; the request's URI goes straight to handleUrl.
			return handleUrl(view, request.getUrl());
		}

		/* Give application a chance to handle the url */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is stored as lastUrl and swallowed by returning true, so nothing
			// loads; any other URL is parsed and passed to handleUrl.
			if (url != null && !url.equals("")) {
				Uri uri = Uri.parse(url);
				return handleUrl(view, uri);
			} else {
				lastUrl = url;
				return true;
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Undoes what onPageStarted set up: clears the loading flag, collapses the refresh
			// item's action view, and syncs cookies to storage.
			pageLoading = false;

			if (refreshMenuItem != null) {
				android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
			}

			CookieSyncManager.getInstance().sync();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The flag is set before the indicator so that a menu created later can still show the
			// indicator.
			pageLoading = true;
			showLoadingIndicator();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
		}

		@Override
		public WebResourceResponse  shouldInterceptRequest  (WebView view, String url) {
			return super.shouldInterceptRequest(view,url);

		}
	}

	/**
	 * Answers WebView geolocation prompts against the activity's runtime permissions, and grows
	 * the database quota when a site asks for more.
	 */
	private final class AppChromeClient extends WebChromeClient {
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// With geolocation off, every origin is refused and the decision is not retained.
			if (! geolocationEnabled) {
				callback.invoke(origin, false, false);
			} else {
				// Need permissions when running on Android M.
				if (android.support.v4.content.ContextCompat.checkSelfPermission(Html100560.this, Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED &&
						android.support.v4.content.ContextCompat.checkSelfPermission(Html100560.this, Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
					// This app has the appropriate permissions to perform its features.
					callback.invoke(origin, true, false);
				}
				else {
					// Saved so the asynchronous permission result or the rationale dialog can
					// answer this prompt later; a second prompt before then overwrites the first.
					pendingGeoCallback = callback;
					pendingGeoOrigin = origin;

					// Explain first if the user has declined the permission before.
					if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(Html100560.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
							android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(Html100560.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
						String message = getString(R.string.location_permission_request);

						// Display explanation to the user asynchronously --- don't block this thread waiting for the user's response!
						// After the user sees the explanation, try again to request the permission.
						DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// OK requests the permissions with request code 1, which
								// onRequestPermissionsResult matches; Cancel refuses the origin
								// without retaining the decision.
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										// User accepted the explanation, request the permissions.
										android.support.v4.app.ActivityCompat.requestPermissions(Html100560.this,
												locationPermissions,
												1);
										break;

									case DialogInterface.BUTTON_NEGATIVE:
										// User denied location permission.
										pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
										break;
								}
							}
						};

						// Dismissing the dialog without pressing a button also refuses the origin,
						// so the page is not left waiting for an answer.
						DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
							}
						};

						AlertDialog.Builder builder = new AlertDialog.Builder(Html100560.this)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, okButtonListener)
								.setNegativeButton(android.R.string.cancel, okButtonListener);
						builder.setOnCancelListener(onCancelListener);
						builder.create().show();
					} else {
						// No rationale to be shown.
						// Request the permission.
						android.support.v4.app.ActivityCompat.requestPermissions(Html100560.this,
								locationPermissions,
								1);
					}
				}
			}
		}

		/**
		 * The new quota is twice the estimated size, not twice the current quota; for example, an
		 * estimatedSize of 5 MB yields 10 MB whatever currentQuota is.
		 */
		@Override
		final public void onExceededDatabaseQuota(String origin, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Double the database quota allocated to this website.
			// Be careful of malicious websites that may consume SD card space!
			quotaUpdater.updateQuota(estimatedSize * 2);
		}
	}

	/**
	 * Expands the refresh item's action view as the loading indicator. Before the menu exists it
	 * does nothing, and onCreateOptionsMenu calls it again if pageLoading is still set.
	 */
	protected final void showLoadingIndicator() {
		if (refreshMenuItem != null) {
			android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
		}
	}

	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected  boolean isDetailActivity() {
		return false;
	}

	protected boolean getHandleCustomWindowColor(){
		return false;
	};

	protected boolean isToolbarEnabled() {
		return true;
	}

	/**
	 * A value of -1 means not yet resolved; onCreate fills it once from ThemeResolver.
	 */
	int themeColor = -1; // Cache the theme color.

	public void onBackPressed() {
		super.onBackPressed();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first and leaves the activity only when there is
		// no page to return to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		// Initialize content ad.
		AdLoader.loadContentAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdCategory.NONE);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Forwards the lifecycle to the WebView by method name and stops cookie syncing until
		// onResume restarts it.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onResume() {
		super.onResume();

		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// The views' state and the WebView's history go into the bundle. onCreate restores the
		// history when no navigation page was passed.
		super.onSaveInstanceState(savedInstanceState);
		webView.saveState(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Fine and coarse location are requested together, and the result handler needs every entry
	 * granted.
	 */
	private static String[] locationPermissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only answers request code 1 from AppChromeClient, and only while a prompt is pending;
		// other codes go to the superclass. An empty grantResults counts as refusal, and results
		// of {GRANTED, DENIED} also refuse.
		if (requestCode == 1 && pendingGeoCallback != null && pendingGeoOrigin != null) {
			// Check for all desired permissions.
			boolean permissionGranted = true;
			if (grantResults.length > 0) {
				for (int resultCode : grantResults) {
					if (resultCode != android.content.pm.PackageManager.PERMISSION_GRANTED) {
						permissionGranted = false;
						break;
					}
				}
			} else {
				permissionGranted = false;
			}

			// The prompt is answered once and the pending fields are cleared, so a later result
			// cannot invoke a stale callback.
			pendingGeoCallback.invoke(pendingGeoOrigin, permissionGranted, false);
			pendingGeoCallback = null;
			pendingGeoOrigin = null;
			return;
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void setContentView() {
		// Set the view for our Activity.
		setContentView(R.layout.webview_main);
	}

	@Override
	protected boolean isParentReachable() {
		// Returns true only under the theme that ThemeHelper recognizes as "material".
		return themeHelper.isTheme(this, "material");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the ActionBar's menu system (if applicable).
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		// Kept so page callbacks can expand and collapse it; if a load started before the menu
		// existed, the indicator is shown now.
		refreshMenuItem = menu.findItem(R.id.refresh);

		if (pageLoading)
		{
			showLoadingIndicator();
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();

		// Refresh reloads the current page, and the event is consumed even when webView is
		// missing.
		if (itemId == R.id.refresh) {
			if (webView != null) {
				webView.reload();
			}

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Html100560_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "HTML Archive";
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (themeColor == -1) {
			themeColor = ThemeResolver.resolveThemeColor(Html100560.this);
		}

		// ******  START OF VIEW CONFIGURATION CODE  ******

		// Activity setup for titlebar and layout.

		setToolbarTitle(R.string.Html100560_activity_title);

		// ------Web Form-----

		// Configure the platform to allow cookies.
		CookieSyncManager.createInstance(this);

		// Instantiate a webview object.
		webView = (WebView) findViewById(R.id.webView1);

		// Handle geolocation prompts and database quota requests.
		webView.setWebChromeClient(new AppChromeClient());

		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}

		// Keep using the webView and link clients even if the user clicks a link.
		webView.setWebViewClient(new AppWebViewClient());

		//Turn javascript on in webView.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);

		webView.getSettings().setDatabaseEnabled(true);
		// Web databases are placed in the app's own databases directory, built from the package
		// name.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");

		webView.getSettings().setDomStorageEnabled(true);

		// The mixed-content and third-party cookie settings are only applied from Lollipop on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

		// Support the newer plugin structure.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		// zoomEnabled toggles pinch zoom, overview fit and wide viewport together, while the
		// on-screen zoom buttons stay hidden either way.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// Handle webpage downloads.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long sz) {
				// A download is handed to an app that can view the URL with its MIME type; if
				// there is none, FeatureFlags.openUrl gets the raw URL instead.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimetype);

				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					FeatureFlags.openUrl(webView.getContext(), url);
				}
			}
		});

		String navigationPage = "";
		// Access the arguments and extract the parameters.
		Intent callingIntent = getIntent();
		if (callingIntent != null) {
			navigationPage = callingIntent.getStringExtra("com.evnoza.adventure.NAVIGATION_PAGE");
		}

		// If a local page is specified in the navigation parameters, display it.
		if (navigationPage != null && ! navigationPage.equals("")) {
			String url = "file:///android_asset/Html100560" + navigationPage;
			webView.loadUrl(url);
		} else if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		} else {
			// Load default navigation page.
			webView.loadUrl(getString(R.string.Html100560_webview_content));
		}

		// Initialize content ad.
		AdLoader.loadContentAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdCategory.NONE);
	}

}

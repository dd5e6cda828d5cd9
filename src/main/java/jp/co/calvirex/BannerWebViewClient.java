/*
 * Sends every link the banner WebView tries to load to an ACTION_VIEW intent started from the
 * banner's context, and returns true so the WebView itself never navigates.
 */
package jp.co.calvirex;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// 広告バナー内のリンクをブラウザで開く
final class BannerWebViewClient extends WebViewClient {
	final AdBanner banner;

	BannerWebViewClient(AdBanner banner) {
		this.banner = banner;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		banner.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}
}

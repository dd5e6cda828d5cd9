/*
 * Shows one advertisement in the LinearLayout given to the constructor. attach clears that
 * container and picks a mode: mode 1 adds a ZalterenView and any other mode adds a WebView that
 * loads the banner URL. Each view is created once, held in a field and reused on later attaches;
 * the WebView is reloaded instead of being rebuilt. release frees the view for a mode only when
 * force is true, so callers must pass true to drop a view.
 */
package jp.co.calvirex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.Random;

import jp.zalteren.android.ZalterenView;

public final class AdBanner {
    private ZalterenView adView;
    LinearLayout container;
    Context context;
    private WebView webView;
    /**
     * Five of the six entries are 2, so a uniform index into this table picks mode 2 five times
     * out of six.
     */
    int[] modes = { 1, 2, 2, 2, 2, 2 };
    int mode = 1;

    public AdBanner(LinearLayout cont) {
        container = cont;
    }

    public final LinearLayout attach(Context ctx) {
        context = ctx;
        container.removeAllViewsInLayout();
        // Runs with force false, so nothing is destroyed; the views held in fields stay for reuse
        // and only the container's children are cleared.
        release(mode, false);
        int max = modes.length;
        Random rnd = new Random();
        max = rnd.nextInt(max);
        mode = modes[max];

        // the random pick is always overridden by the web banner
        max = 2;
        mode = max;

        switch (mode) {
        case 1:
            if (adView == null)
                adView = new ZalterenView(context);
            container.addView(adView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            break;

        default:
            // Creating, loading and configuring happen only the first time; after that the same
            // WebView is reloaded and re-added to the cleared container.
            if (webView == null) {
                webView = new WebView(context);
                webView.setBackgroundColor(Color.BLACK);
                webView.loadUrl("http://ads.example/banner/ad/getad?appId=APP_ID");

                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                webView.setWebViewClient(new BannerWebViewClient(this));
            } else {
                webView.reload();
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            lp.gravity = Gravity.CENTER;
            container.addView(webView, lp);
            break;
        }
        return container;
    }

    /**
     * Any pick other than 1 or 2 does nothing, and so does a call whose view field is null. After
     * a forced release the field is null, so the next attach builds a fresh view.
     */
    public final void release(int pick, boolean force) {
        switch (pick) {
        case 1:
            if (adView != null && force) {
                adView.a();
                adView = null;
            }
            break;
        case 2:
            if (webView != null && force) {
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
            break;
        }
    }
}

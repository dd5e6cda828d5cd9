/*
 * Click handler for the error page that calls resetAndExit on it when the view is tapped.
 */
package jp.co.calvirex;

import android.view.View;

final class ErrorPageClickListener implements android.view.View.OnClickListener {
    final errorPage page;

    ErrorPageClickListener(errorPage ep) {
        page = ep;
    }

    @Override
    public final void onClick(View v) {
        page.resetAndExit();
    }
}

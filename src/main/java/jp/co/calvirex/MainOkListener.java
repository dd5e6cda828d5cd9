/*
 * Dialog button handler that calls resetAndExit on the main activity when the button is clicked.
 */
package jp.co.calvirex;

import android.content.DialogInterface;

final class MainOkListener implements DialogInterface.OnClickListener {
    final mainActivity activity;

    MainOkListener(mainActivity ma) {
        activity = ma;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        activity.resetAndExit();
    }
}

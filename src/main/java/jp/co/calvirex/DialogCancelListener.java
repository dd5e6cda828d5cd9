/*
 * Dialog button handler that cancels the dialog it belongs to when the button is clicked.
 */
package jp.co.calvirex;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    final mainActivity activity;

    DialogCancelListener(mainActivity ma) {
        activity = ma;
    }

    @Override
    public final void onClick(DialogInterface a, int i) {
        a.cancel();
    }
}

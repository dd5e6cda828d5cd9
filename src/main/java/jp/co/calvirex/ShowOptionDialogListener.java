/*
 * Click handler that shows the OptionDialog supplied at construction; the settingFont panel
 * reference is stored alongside it.
 */
package jp.co.calvirex;

import android.view.View;

// オプションダイアログの表示処理
final class ShowOptionDialogListener implements View.OnClickListener {
	final settingFont font;
	private final OptionDialog dialog;

	ShowOptionDialogListener(settingFont panel, OptionDialog optionDialog) {
		font = panel;
		dialog = optionDialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.show();
	}
}

/*
 * Shows a list dialog of seven colour names over the settingFont activity; the tapped index
 * selects the colour at the same index, which is handed to the callback.
 */
package jp.co.calvirex;

import android.app.AlertDialog;
import android.content.DialogInterface;

// 文字色を選ぶダイアログ
final class OptionDialog implements DialogInterface.OnClickListener {
	static final String[] NAMES = { "ピンク", "赤", "青", "緑", "黄", "白", "黒" };
	/**
	 * Must match NAMES in length and order, because the tapped list index reads this array
	 * directly.
	 */
	static final int[] COLORS = { 0xffcc0099, 0xffff0000, 0xff0066cc, 0xff009933, 0xffffcc00, 0xffffffff, 0xff000000 };
	private final settingFont font;
	private final ColorSelectCallback callback;

	OptionDialog(settingFont font, ColorSelectCallback callback) {
		this.font = font;
		this.callback = callback;
	}

	final void show() {
		// The settingFont activity is the dialog's context, and this object receives the item
		// click.
		new AlertDialog.Builder(font).setItems(NAMES, this).show();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		callback.onColorSelected(COLORS[which]);
	}
}

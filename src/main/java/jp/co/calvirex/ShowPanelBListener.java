/*
 * Click handler that makes layout2 the only visible panel, hiding layout1 and layout3, and changes
 * no settings.
 */
package jp.co.calvirex;

import android.view.View;

// パネルB表示のクリック処理
final class ShowPanelBListener implements View.OnClickListener {
	final settingFont font;
	ShowPanelBListener(settingFont panel) { font = panel; }

	@Override
	public final void onClick(View v) {
		font.layout1.setVisibility(View.INVISIBLE);
		font.layout2.setVisibility(View.VISIBLE);
		font.layout3.setVisibility(View.INVISIBLE);
	}
}

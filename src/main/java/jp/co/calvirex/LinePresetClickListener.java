/*
 * Item click handler that loads row position of settingLine.colors into line color, edge color and
 * drawable, then refreshes the sample.
 */
package jp.co.calvirex;

import android.view.View;
import android.widget.AdapterView;

// プリセット色アイテムクリック処理
final class LinePresetClickListener implements AdapterView.OnItemClickListener {
	final settingLine line;

	LinePresetClickListener(settingLine configView) {
		line = configView;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		// If the row lookup throws, the exception is dropped and refreshSample is skipped; fields
		// set before the throw keep their new values.
		try {
			line.color = line.colors[position][0];
			line.backgroundColor = line.colors[position][1];
			line.lineDrawable = line.colors[position][2];
			line.refreshSample(true);
		} catch (Exception e) {
		}
	}
}

/*
 * Adapter over an array of drawable resource ids: each position is shown as an ImageView of that
 * id, getItem returns the id itself, and the item id is the position.
 */
package jp.co.calvirex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

// 線のプリセットを画像で並べる
final class LineAdapter extends BaseAdapter {
	private final Context context;
	private final int[] presets;

	LineAdapter(Context context, int[] presets) {
		this.context = context;
		this.presets = presets;
	}

	@Override
	public final int getCount() {
		return presets.length;
	}

	@Override
	public final Object getItem(int position) {
		return presets[position];
	}

	@Override
	public final long getItemId(int position) {
		// Using the position as the id keeps ids distinct even when presets holds the same
		// drawable twice.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is cast back to ImageView and only its image is replaced; otherwise a new
		// view is made from the stored context.
		ImageView view = convertView != null ? (ImageView) convertView : new ImageView(context);
		view.setImageResource(presets[position]);
		return view;
	}
}

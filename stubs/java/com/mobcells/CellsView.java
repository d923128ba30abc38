// Stand-in for the MobCells ad SDK's banner view: it shows nothing and takes no room.
package com.mobcells;

import android.content.Context;
import android.view.View;

public class CellsView extends View {

	public CellsView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}

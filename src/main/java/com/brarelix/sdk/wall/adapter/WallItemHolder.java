package com.brarelix.sdk.wall.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one wall row, kept in the row's tag so that a recycled row is bound again without
 * looking them up.
 */
final class WallItemHolder {
	ImageView iconView;
	TextView buttonView;
	TextView titleView;
	TextView descView;
	TextView sizeView;
}

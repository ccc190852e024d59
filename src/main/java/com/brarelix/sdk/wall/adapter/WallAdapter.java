/*
 * Binds the ad list held by the host WallView to list rows: getCount reads the size of
 * host.wallData's ads, and getView builds or reuses a WallItemView, caches its child views in a
 * WallItemHolder, then fills the icon, title, description, size and an open/download button from
 * the AdItem at that position. Bitmaps, the click listener and the context are read from the host
 * on each bind.
 */
package com.brarelix.sdk.wall.adapter;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.wall.data.AdItem;

/**
 * 广告墙适配器
 * 该类负责广告墙数据到文本，图像等的转换工作
 */
public final class WallAdapter extends BaseAdapter {
	
	/**
	 * Source of the data, bitmaps, click listener and context for every row.
	 */
	private WallView host;
	
	public WallAdapter(WallView view) {
		host = view;
	}

	@Override
	public int getCount() {
		// A missing data object or a missing ad list yields an empty list instead of an exception.
		if (host.wallData != null && host.wallData.getAds() != null) {
			return host.wallData.getAds().size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the AdItem, so callers look the ad up in host.wallData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WallItemHolder holder;
		// A row is created only when no recycled view is offered; its background, default icon and
		// button listener are set once here and kept across reuse.
		if (convertView == null) {
			convertView = new WallItemView(host.getContext());
			holder = new WallItemHolder();
			convertView.setTag(holder);
			((WallItemView)convertView).setBackgroundDrawable(new BitmapDrawable(host.bitmapLineBg));
			holder.iconView = ((WallItemView)convertView).getIcon();
			holder.buttonView = ((WallItemView)convertView).getRightText();
			holder.titleView = ((WallItemView)convertView).getTitleText();
			holder.descView = ((WallItemView)convertView).getSummaryText();
			holder.sizeView = ((WallItemView)convertView).getSubText();
			holder.iconView.setImageBitmap(host.bitmapDefaultIcon);
			holder.buttonView.setTag(position);
			holder.buttonView.setOnClickListener(host.itemClickListener);
		} else {
			// A recycled row keeps its WallItemHolder in the tag, so the tag must never be set to
			// anything else.
			holder = (WallItemHolder) convertView.getTag();
		}

		// A position outside the ad list leaves the row's previous content in place.
		if (position >= 0 && position < host.wallData.getAds().size()) {

			// Reset on every bind because a recycled row's button still carries its old position,
			// which the item click listener reads.
			holder.buttonView.setTag(position);

			AdItem item = (AdItem) host.wallData.getAds().get(position);
			// 广告图标
			if (item.getImage() != null) {
				holder.iconView.setImageBitmap(item.getImage());
			} else {
				holder.iconView.setImageBitmap(host.bitmapDefaultIcon);
			}
			// 标题
			holder.titleView.setText(item.getViewParam1());
			// 描述
			holder.descView.setText(item.getViewParam2());

			// Size text is shown only for click type "2"; other rows clear it so a recycled row
			// does not keep an earlier size.
			if ("2".equals(item.getClickType())) {
				holder.sizeView.setText(FtUtil.string("大小:"+item.getViewParam3()));
			} else {
				holder.sizeView.setText("");
			}

			// 打开或下载
			holder.buttonView.setTag(position);
			// An ad that is checked or not clickable shows 打开 (open); any other shows 下载
			// (download), each with its own host bitmap as background.
			if (item.isChecked() || !item.isClickable()) {
				holder.buttonView.setText("打开");
				holder.buttonView.setTextColor(Color.WHITE);
				holder.buttonView.setBackgroundDrawable(new BitmapDrawable(host.getResources(), host.bitmapOpen));
			} else {
				holder.buttonView.setText("下载");
				holder.buttonView.setTextColor(Color.WHITE);
				holder.buttonView.setBackgroundDrawable(new BitmapDrawable(host.getResources(), host.bitmapDown));
			}
		}
		return convertView;
	}

}

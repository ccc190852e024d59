package com.brarelix.sdk.wall.adapter;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brarelix.sdk.ad.click.AdClickHandler;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.wall.data.AdItem;

/**
 * 广告墙适配器
 * 该类负责广告墙数据到文本，图像等的转换工作
 */
public final class WallAdapter extends BaseAdapter {
	
	private WallView host;
	
	public WallAdapter(WallView view) {
		host = view;
	}

	@Override
	public int getCount() {
		if (host.wallData != null && host.wallData.getAds() != null) {
			return host.wallData.getAds().size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the AdItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdClickHandler handler;
		if (convertView == null) {
			convertView = new WallItemView(host.getContext());
			handler = new AdClickHandler(host);
			convertView.setTag(handler);
			((WallItemView)convertView).setBackgroundDrawable(new BitmapDrawable(host.bitmapLineBg));
			handler.iconView = ((WallItemView)convertView).getIcon();
			handler.nameView = ((WallItemView)convertView).getRightText();
			handler.titleView = ((WallItemView)convertView).getTitleText();
			handler.descView = ((WallItemView)convertView).getSummaryText();
			handler.actionView = ((WallItemView)convertView).getSubText();
			handler.iconView.setImageBitmap(host.bitmapDefaultIcon);
			handler.nameView.setTag(position);
			handler.nameView.setOnClickListener(host.backClickListener);
		} else {
			// A recycled row keeps its AdClickHandler in the tag, so the tag must never be set to
			// anything else.
			handler = (AdClickHandler) convertView.getTag();
		}

		if (position >= 0 && position < host.wallData.getAds().size()) {

			// Reset on every bind because a recycled row's button still carries its old position,
			// which the back click listener reads.
			handler.nameView.setTag(position);

			AdItem item = (AdItem) host.wallData.getAds().get(position);
			// 广告图标
			if (item.getImage() != null) {
				handler.iconView.setImageBitmap(item.getImage());
			} else {
				// Falls back to the default icon so a recycled row never shows the previous item's
				// image.
				handler.iconView.setImageBitmap(host.bitmapDefaultIcon);
			}
			// 标题
			handler.titleView.setText(item.getViewParam1());
			// 描述
			handler.descView.setText(item.getViewParam2());

			if ("2".equals(item.getClickType())) {
				handler.actionView.setText(FtUtil.string("大小:"+item.getViewParam3()));
			} else {
				// Cleared so a recycled row does not keep an earlier item's size label.
				handler.actionView.setText("");
			}

			// 打开或下载
			handler.nameView.setTag(position);
			// Checked or non-clickable items show the open button; all others show download.
			if (item.isChecked() || !item.isClickable()) {
				handler.nameView.setText("打开");
				handler.nameView.setTextColor(Color.WHITE);
				handler.nameView.setBackgroundDrawable(new BitmapDrawable(host.getResources(), host.bitmapOpen));
			} else {
				handler.nameView.setText("下载");
				handler.nameView.setTextColor(Color.WHITE);
				handler.nameView.setBackgroundDrawable(new BitmapDrawable(host.getResources(), host.bitmapDown));
			}
		}
		return convertView;
	}

}

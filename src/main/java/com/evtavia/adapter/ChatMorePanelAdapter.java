/*
 * Shows a list of MoreData entries as icon-and-label cells inflated from chat_more_img_item.
 * Recycled cells are reused: a HoldView holding both child views is stored as the cell's tag, so
 * findViewById runs only when a cell is first inflated. The list is kept by reference and is not
 * copied.
 */
package com.evtavia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtavia.R;
import com.evtavia.model.MoreData;

import java.util.List;

/**
 * 更多面板
 */
public class ChatMorePanelAdapter extends BaseAdapter{
	
	Context con; 
	List<MoreData> lstData; 
	
	public ChatMorePanelAdapter(Context con, List<MoreData> data) {
		this.con=con; 
		this.lstData=data;
	}

	@Override
	public int getCount() {
		return lstData.size();
	}

	@Override
	public MoreData getItem(int position) {
		return lstData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so an id follows the slot and not the entry if the
		// list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		// A null convertView means there is no recycled cell, so a new one is inflated and given
		// its holder; otherwise the holder stored by an earlier call is read back.
		if(convertView == null) {
			convertView = View.inflate(con, R.layout.chat_more_img_item, null);
			holdView = new HoldView();
			holdView.img_item = (ImageView)convertView.findViewById(R.id.img_item);
			holdView.tv_item = (TextView)convertView.findViewById(R.id.tv_item);
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView)convertView.getTag();
		}
		
		MoreData data = getItem(position);
		holdView.img_item.setImageResource(data.getBgRes());
		// getNameRes must return a string resource id, because setText(int) looks it up in
		// resources, and an id that does not exist throws Resources.NotFoundException.
		holdView.tv_item.setText(data.getNameRes());
		return convertView;
	}

	class HoldView{
		ImageView img_item;
		TextView tv_item;
	}
}

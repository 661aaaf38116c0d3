/*
 * Shows the titles of a list of VedioPlayEntity items, one text view per row, and reuses recycled
 * rows through a Holder stored in each view's tag.
 */
package com.sollevo.en.zfyybd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollevo.en.zfyybd.R;
import com.sollevo.en.zfyybd.entity.VedioPlayEntity;

import java.util.ArrayList;

public class DownAlreadyListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Context con;
	ArrayList<VedioPlayEntity> titleList;
	Holder mHolder;
	public DownAlreadyListAdapter(Context con,ArrayList<VedioPlayEntity> titleList){
		this.con=con;
		this.titleList=titleList;
		this.inflater=LayoutInflater.from(con);
	}
	

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return titleList!=null&&titleList.size()>0?titleList.size():0;
	}

	@Override
	public Object getItem(int position) {
		// The position itself serves as both the item and the id; no entity is returned.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is created only for a newly inflated row; a recycled row fetches its holder
		// back from the tag.
		if(convertView==null){
			mHolder=new Holder();
			convertView=inflater.inflate(R.layout.down_already_item, null);
			mHolder.vlchapter_title_text=(TextView)convertView.findViewById(R.id.vlchapter_title_text);
			convertView.setTag(mHolder);
		}else{
			mHolder=(Holder)convertView.getTag();
		}
		mHolder.vlchapter_title_text.setText(titleList.get(position).getTitle());
		return convertView;
	}
	class Holder{
		TextView vlchapter_title_text;
	}

}

/*
 * Shows a list of video titles, one text row per entry, with the selected entry in blue and the
 * rest in white. The list is held by reference, so callers change entries or their select flag and
 * then refresh the view. Inflated rows are reused through a tag holder.
 */
package com.sollevo.en.zfyybd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollevo.en.zfyybd.R;
import com.sollevo.en.zfyybd.entity.VedioPlayEntity;

import java.util.ArrayList;

public class VedioPlayListAdapter extends BaseAdapter {
	Context con;
	LayoutInflater inflater;
	ArrayList<VedioPlayEntity> titleList;
	Holder mHolder;

	public VedioPlayListAdapter(Context con, ArrayList<VedioPlayEntity> titleList) {
		this.con = con;
		this.titleList = titleList;
		inflater = LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter shows no rows instead of failing.
		return titleList != null && titleList.size() > 0 ? titleList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entry; callers wanting the entity read titleList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mHolder = new Holder();
			convertView = inflater.inflate(R.layout.vedio_play_list_item, null);
			mHolder.vlchapter_title_text = (TextView) convertView.findViewById(R.id.vlchapter_title_text);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		mHolder.vlchapter_title_text.setText(titleList.get(position).getTitle());
		// Both branches set a colour because recycled rows keep the colour of the title they
		// showed before.
		if (titleList.get(position).isSelect()) {
			mHolder.vlchapter_title_text.setTextColor(Color.parseColor("#4F94CD"));
		}else {
			mHolder.vlchapter_title_text.setTextColor(Color.parseColor("#ffffff"));
		}

		return convertView;
	}

	class Holder {
		TextView vlchapter_title_text;
	}
}

/*
 * Shows a numbered list of VLChapterEntity titles, reusing recycled rows through a holder stored
 * in the view tag.
 */
package com.sollevo.en.zfyybd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollevo.en.zfyybd.R;
import com.sollevo.en.zfyybd.entity.VLChapterEntity;

import java.util.ArrayList;

/**
 * 移动学习集列表适配器
 * 
 */
public class VLChapterAdapter extends BaseAdapter {
	private ChapterHolder chapterHolder;
	private Context con=null;
	private ArrayList<VLChapterEntity> chapters = null;
	private LayoutInflater inflater;
	public VLChapterAdapter(Context context,ArrayList<VLChapterEntity> chapters) {
		this.con = context;
		this.chapters = chapters;
		this.inflater = LayoutInflater.from(this.con);
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return chapters != null && chapters.size() > 0 ? chapters.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is created only for a newly inflated row; a recycled row takes its holder from
		// the tag.
		if (convertView == null) {
			chapterHolder=new ChapterHolder();
			convertView=inflater.inflate(R.layout.vlchapter_item, null);
			chapterHolder.vlchapter_title_text=(TextView)convertView.findViewById(R.id.vlchapter_title_text);
			chapterHolder.vlchapter_num=(TextView)convertView.findViewById(R.id.vlchapter_num);
			convertView.setTag(chapterHolder);
		} else {
			chapterHolder = (ChapterHolder) convertView.getTag();
		}
		// The label is derived from the list position, not from any value in the entity: position
		// 0 shows "1." and position 9 shows "10.".
		chapterHolder.vlchapter_num.setText(String.valueOf(position+1)+".");
		chapterHolder.vlchapter_title_text.setText(chapters.get(position).getVlChapterTile());
		return convertView;
	}
	class ChapterHolder{
		TextView vlchapter_title_text;
		TextView vlchapter_num;
	}

}

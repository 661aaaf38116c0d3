/*
 * Lists EnFileEntity titles, one text view per row, with the holder saved in the view tag.
 */
package com.sollevo.en.zfyybd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollevo.en.zfyybd.R;
import com.sollevo.en.zfyybd.entity.EnFileEntity;

import java.util.ArrayList;

public class EnFileChapter extends BaseAdapter {
	LayoutInflater inflater;
	Context con;
	ArrayList<EnFileEntity> mEnFileEntity;
	Holder mHolder;
	public EnFileChapter(Context con,ArrayList<EnFileEntity> mEnFileEntity){
		this.mEnFileEntity=mEnFileEntity;
		this.con=con;
		this.inflater=LayoutInflater.from(con);
	}
	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return mEnFileEntity!=null&&mEnFileEntity.size()>0?mEnFileEntity.size():0;
	}

	@Override
	public Object getItem(int position) {
		// The position itself serves as both the item and the id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mHolder=new Holder();
		if(convertView==null){
			convertView=inflater.inflate(R.layout.chapter_enfile, null);
			// The still-empty holder is tagged first; it gets filled below because the tag refers
			// to the same object.
			convertView.setTag(mHolder);
		}else{
			mHolder=(Holder)convertView.getTag();
		}
		// The lookup runs on every bind, for new and recycled rows alike, so the holder saves no
		// findViewById calls.
		mHolder.chapterTextList=(TextView) convertView.findViewById(R.id.chapterTextList);
		mHolder.chapterTextList.setText(mEnFileEntity.get(position).getEnTitle());
		return convertView;
	}
	class Holder{
		private TextView chapterTextList;
	}
		
}

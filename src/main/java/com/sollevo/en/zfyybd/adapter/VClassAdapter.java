/*
 * Fills grid cells with video classes. Each cell is labeled with the class name and the number of
 * chapters whose vClass equals the class objectId, and the selected class gets a different
 * background.
 */
package com.sollevo.en.zfyybd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollevo.en.zfyybd.R;
import com.sollevo.en.zfyybd.entity.VChapterEntity;
import com.sollevo.en.zfyybd.entity.VClass;

import java.util.ArrayList;

/**
 * 视频分类列表适配器
 * 
 */
public class VClassAdapter extends BaseAdapter {
	private ChapterHolder chapterHolder;
	private Context con=null;
	private ArrayList<VClass> vClasses = null;
    private ArrayList<VChapterEntity> vChapters=null;
	private LayoutInflater inflater;

	public VClassAdapter(Context context,ArrayList<VClass> vClasses,ArrayList<VChapterEntity> vChapters) {
		this.con = context;
		this.vClasses = vClasses;
		this.vChapters=vChapters;
		this.inflater = LayoutInflater.from(this.con);
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both give zero cells; vChapters is not checked here.
		return vClasses != null && vClasses.size() > 0 ? vClasses.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		//于新版本的ListView来说我们可以完全用ViewHolder来优化BaseAdapter简化代码。
		//ViewHolder就是一个Model类，用于减少View对象调用findViewById的次数，从而提高了效率
				chapterHolder=new ChapterHolder();
		// Only a new cell looks up btn_vclass; a recycled cell replaces the holder made above with
		// the one in its tag.
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.vclass_gridview_item, null);
			chapterHolder.btnVClass=(TextView)convertView.findViewById(R.id.btn_vclass);
			convertView.setTag(chapterHolder);
		} else {
			chapterHolder = (ChapterHolder) convertView.getTag();
		}
		int j=0;
		// The count is rebuilt on every bind by scanning all chapters, so the cost grows with the
		// number of classes times the number of chapters. For example, a class named Film with 3
		// matching chapters shows "Film(3)".
		for (int i = 0; i < vChapters.size(); i++) {
			if(vClasses.get(position).getObjectId().equals(vChapters.get(i).getvClass())){
				j++;
			}
		}
		chapterHolder.btnVClass.setText(vClasses.get(position).getvClass()+"("+j+")");
		// Both branches set a background, so a recycled cell never keeps the previous class's
		// selection look.
		if(vClasses.get(position).isSelect()){
			chapterHolder.btnVClass.setBackgroundResource(R.drawable.menu_item_down2);
		}else{
			chapterHolder.btnVClass.setBackgroundResource(R.drawable.click_menu_item2);
		}
		return convertView;
	}
	class ChapterHolder{
		TextView btnVClass;
	}

}

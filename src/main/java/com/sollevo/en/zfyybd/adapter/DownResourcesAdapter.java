/*
 * Fills rows for DownResourcesEntity items: title, download count, an extraction-code line and an
 * icon picked by resource type. Whether the real code is shown depends on the logged-in user's
 * vipType in App.app. One specific objectId always shows its code, whatever the user state.
 */
package com.sollevo.en.zfyybd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollevo.en.zfyybd.R;
import com.sollevo.en.zfyybd.app.App;
import com.sollevo.en.zfyybd.entity.DownResourcesEntity;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class DownResourcesAdapter extends BaseAdapter {
	private Context con=null;
	private ArrayList<DownResourcesEntity> entitys=null;
	private LayoutInflater inflater;
	private Holder mHolder;
	//适配器
	public DownResourcesAdapter(Context context,ArrayList<DownResourcesEntity> entitys){
		this.con=context;
		this.entitys=entitys;
		this.inflater=LayoutInflater.from(con);	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return entitys!=null&&entitys.size()>0?entitys.size():0;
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
		//采用viewholder优化Listview
		mHolder=new Holder();
		if(convertView==null){
			convertView=inflater.inflate(R.layout.down_resources_item, null);
			mHolder.down_title_text=(TextView)convertView.findViewById(R.id.down_title_text);
			mHolder.down_num_text=(TextView)convertView.findViewById(R.id.down_num_text);
			mHolder.down_code_text=(TextView)convertView.findViewById(R.id.down_code_text);
			mHolder.down_type_img=(ImageView) convertView.findViewById(R.id.down_type_img);
			mHolder.down_codedec_text=(TextView)convertView.findViewById(R.id.down_codedec_text);
			convertView.setTag(mHolder);
		}else{
			mHolder=(Holder) convertView.getTag();
		}
		//标题
		mHolder.down_title_text.setText(entitys.get(position).getResourcesTitle());
		//下载数
		mHolder.down_num_text.setText("下载："+entitys.get(position).getResourcesDownNum());
		// A user with vipType 2 or higher sees "提取码：" followed by the code, with the note hidden.
		// No user, or for example vipType 1, gets the member-only text and the visible note. Both
		// branches set both views, so a recycled row never keeps the previous row's state.
		if(App.app.user!=null&&App.app.user.getVipType()>=2){
			mHolder.down_codedec_text.setVisibility(View.GONE);
			mHolder.down_code_text.setText("提取码："+entitys.get(position).getResourcesDownCode());
		}else{
			mHolder.down_codedec_text.setVisibility(View.VISIBLE);
			mHolder.down_code_text.setText("视频会员专享");
		}
		// This runs after the VIP branch and overrides it for that one objectId, regardless of who
		// is logged in.
		if("L2nRAAAO".equals(entitys.get(position).getObjectId())){
			mHolder.down_codedec_text.setVisibility(View.GONE);
			mHolder.down_code_text.setText("提取码："+entitys.get(position).getResourcesDownCode());
		}
		//类型标志
		switch (entitys.get(position).getResourcesType()) {
		case 1:
			mHolder.down_type_img.setBackgroundResource(R.drawable.resources_video);
			break;
		case 2:
			mHolder.down_type_img.setBackgroundResource(R.drawable.recources_music);
			break;
		case 3:
			mHolder.down_type_img.setBackgroundResource(R.drawable.recources_txt1);
			break;
		case 4:
			mHolder.down_type_img.setBackgroundResource(R.drawable.recources_txt1);
			break;
		}
		return convertView;
	}
	class Holder{
		/**标题*/
		TextView down_title_text;
		TextView down_num_text;
		TextView down_code_text;
		ImageView down_type_img;
		TextView down_codedec_text;
		
	}

}

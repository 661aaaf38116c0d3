/*
 * Binds a shared list of VoiceCoursesFileEntity to rows that each show a title plus a download
 * button, a delete button or a progress text, chosen from the entity's downloaded and downloading
 * flags. A download click may first be stopped by a registration or VIP check. Otherwise it marks
 * the entity as downloading and starts DownLoadFileUtils with a VedioDown callback that remembers
 * the row position. Progress ticks are written into the entity and into the on-screen row through
 * updataView, and completion flips the flags and rebinds every row. Delete removes the same
 * title+".mp3" file from "EN_ZFYYBD/server" and clears the downloaded flag.
 */
package com.sollevo.en.zfyybd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollevo.en.zfyybd.R;
import com.sollevo.en.zfyybd.app.App;
import com.sollevo.en.zfyybd.entity.VoiceCoursesFileEntity;
import com.sollevo.en.zfyybd.utils.BaseUtils;
import com.sollevo.en.zfyybd.utils.DownLoadFileUtils;
import com.sollevo.en.zfyybd.view.RegisterDialog;

import java.util.ArrayList;

/**
 * 课程列表适配器
 * 
 */
public class ChapterLrcAdapter extends BaseAdapter {
	private ChapterHolder chapterHolder;
	Handler handler=new Handler();
	private Context con=null;
	private ArrayList<VoiceCoursesFileEntity> chapters = null;
	private LayoutInflater inflater;
	/**
	 * Kept so that updataView can reach the row views currently on screen without a full list
	 * refresh.
	 */
	private ListView listview;
	public ChapterLrcAdapter(Context context,ArrayList<VoiceCoursesFileEntity> chapters,ListView listview) {
		this.con = context;
		// The caller's list reference is stored, so the flag and progress changes made here are
		// visible to whoever owns that list.
		this.chapters = chapters;
		this.listview=listview;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		//于新版本的ListView来说我们可以完全用ViewHolder来优化BaseAdapter简化代码。
		//ViewHolder就是一个Model类，用于减少View对象调用findViewById的次数，从而提高了效率
		chapterHolder= new ChapterHolder();
		// Only a freshly inflated row gets its views looked up; a recycled row reuses the holder
		// stored in its tag, so the holder created above is discarded in that case.
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.chapter_inflate2, null);
			chapterHolder.chapter_title=(TextView)convertView.findViewById(R.id.chapterTextList);
			chapterHolder.vedio_down_progress_text=(TextView)convertView.findViewById(R.id.vedio_down_progress_text);
			chapterHolder.vedio_del_btn=(Button)convertView.findViewById(R.id.vedio_del_btn);
			chapterHolder.vedio_down_btn=(Button)convertView.findViewById(R.id.vedio_down_btn);
			//将chapterHolder绑定到convertView中
			convertView.setTag(chapterHolder);
		} else {
			chapterHolder = (ChapterHolder) convertView.getTag();
		}
		chapterHolder.chapter_title.setText(chapters.get(position).getTitle());
		// The first choice is between the delete button (already downloaded) and the download
		// button.
		if(chapters.get(position).isvIsAlreadyDown()){
			chapterHolder.vedio_del_btn.setVisibility(View.VISIBLE);
			chapterHolder.vedio_down_btn.setVisibility(View.GONE);
		}else{
			chapterHolder.vedio_down_btn.setVisibility(View.VISIBLE);
			chapterHolder.vedio_del_btn.setVisibility(View.GONE);
		}
		
	    // This check runs second and overrides the first one, so a downloading entity shows only
	    // its progress, for example "42%", with both buttons hidden.
	    if (chapters.get(position).isvIsDownIng()) {
			chapterHolder.vedio_down_progress_text.setVisibility(View.VISIBLE);
			chapterHolder.vedio_del_btn.setVisibility(View.GONE);
			chapterHolder.vedio_down_btn.setVisibility(View.GONE);
			chapterHolder.vedio_down_progress_text.setText(chapters.get(position).getVdownProgress()+"%");
		}else{
			chapterHolder.vedio_down_progress_text.setVisibility(View.GONE);
		}
	    //点击下载
	    chapterHolder.vedio_down_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//如果没有注册就提示注册
				if(position>=6&&App.app.into_app_number>=1){
					if(App.app.user==null){
						RegisterDialog mRegisterDialog=new RegisterDialog(con);
						mRegisterDialog.createDialog(null, 0).show();
						return;
					}else{
						if(App.app.user.getVipType()==0||App.app.user.getVipType()==3){
							BaseUtils.openClassDialog(con, null);
							return;
						}
					}
				}
				//显示进度条
				chapters.get(position).setvIsDownIng(true);
				chapters.get(position).setVdownProgress("0");
				notifyDataSetChanged();
				// The callback holds the index rather than the entity, so its updates land on
				// whatever entity sits at that index when each tick arrives.
				DownLoadFileUtils downUtils=new DownLoadFileUtils(new VedioDown(position));
				// The directory and title+".mp3" name must match the pair that the delete handler
				// passes to delSDFile.
				downUtils.downFile(chapters.get(position).getVoiceUrl(),"EN_ZFYYBD/server" , chapters.get(position).getTitle()+".mp3");
			}
		});
		//点击删除
		chapterHolder.vedio_del_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Only when delSDFile reports success is the flag cleared and the toast
						// shown; otherwise the row is left unchanged.
						if(BaseUtils.delSDFile("EN_ZFYYBD/server", chapters.get(position).getTitle()+".mp3")){
						chapters.get(position).setvIsAlreadyDown(false);
						notifyDataSetChanged();
						Toast.makeText(con, "删除成功", Toast.LENGTH_LONG).show();
						}
					}
				});
				
		return convertView;
	}
	class ChapterHolder{
		TextView chapter_title;
		TextView vedio_down_progress_text;
		Button vedio_del_btn;
		Button vedio_down_btn;
	}
	//下载回调
	class VedioDown implements DownLoadFileUtils.DownCallBack{
		int itemPosion;
		public VedioDown(int itemPosion){
			this.itemPosion=itemPosion;
		}
		public void downProgress(int progress) {
			// Every callback is guarded against a list that has become null or empty before it
			// indexes into it.
			if(chapters!=null&&chapters.size()>0){
				chapters.get(itemPosion).setvIsDownIng(true);
				chapters.get(itemPosion).setVdownProgress(String.valueOf(progress));
				// Each tick goes through updataView instead of notifyDataSetChanged, so only the
				// one visible row is redrawn.
				updataView(itemPosion,listview,String.valueOf(progress));
			}
		}
		public void downComplete() {
			if(chapters!=null&&chapters.size()>0){
				chapters.get(itemPosion).setvIsDownIng(false);
				chapters.get(itemPosion).setvIsAlreadyDown(true);
				// A full rebind is needed here because the row must switch from the progress text
				// to the delete button.
				notifyDataSetChanged();
			}
		}
		@Override
		public void failure() {
			
		}
		
	}
	//用户要点击的item与ListView当前可见的item是否在同一屏幕，如果在一个屏幕，就更新该item,找到对应item
	public void updataView(int posi,ListView listView,String progress ){
		//动态的调整其中的一个视图，即更新目标视图。这个办法就是控制那些屏幕以外的项不要更新，因为他们还没有展示
		//getFirstVisiblePosition()返回屏幕第一项的位置索引，getLastVisiblePosition()返回屏幕最后一项的位置索引
		int visibleFirstPosi=listView.getFirstVisiblePosition();   
		int visibleLastPosi=listView.getLastVisiblePosition();    
		//ListView会复用item，子View的下标是相对于屏幕上第一个可见项计算的
		if( posi>=visibleFirstPosi && posi<=visibleLastPosi ){
			// Child indexes count from the first visible row. For example, with the first visible
			// position at 10, posi 12 maps to getChildAt(2).
			View view = listView.getChildAt(posi-visibleFirstPosi);//得到对应item的View
			ChapterHolder holder = (ChapterHolder) view.getTag();  
			holder.vedio_down_progress_text.setText(progress+"%");
			//刷新list值，这样滚动刷新时值更新了
			chapters.get(posi).setVdownProgress(progress);
			chapters.set(0,chapters.get(0));
		}
	}

}

/*
 * Binds VChapterEntity items to rows showing title, description, type, episode count, play count
 * and a cover image. A cover already saved under "EN_ZFYYBD/img" is read from storage. Otherwise
 * it is loaded through a Volley ImageLoader backed by an in-memory LRU BitmapCache, and at the
 * same time saved into that folder by DownLoadFile, so later binds find the file. Each row's
 * holder keeps its pending Volley request so that a recycled row can cancel it.
 */
package com.sollevo.en.zfyybd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.sollevo.en.zfyybd.R;
import com.sollevo.en.zfyybd.entity.VChapterEntity;
import com.sollevo.en.zfyybd.utils.BaseUtils;
import com.sollevo.en.zfyybd.utils.DownLoadFile;

import java.util.ArrayList;

/**
 * 视频列表适配器
 * 
 */
public class VChapterAdapter extends BaseAdapter {
	private ChapterHolder chapterHolder;
	private Context con=null;
	private ImageLoader mImageLoader;
	private ArrayList<VChapterEntity> chapters = null;
	private LayoutInflater inflater;
	//获取handler
	Handler handler=new Handler();
	public VChapterAdapter(Context context,ArrayList<VChapterEntity> chapters) {
		this.con = context;
		this.chapters = chapters;
		this.inflater = LayoutInflater.from(this.con);
		
		//缓存LruCache
        RequestQueue mQueue = Volley.newRequestQueue(context);
        mImageLoader = new ImageLoader(mQueue, new BitmapCache());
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
		//于新版本的ListView来说我们可以完全用ViewHolder来优化BaseAdapter简化代码。
		//ViewHolder就是一个Model类，用于减少View对象调用findViewById的次数，从而提高了效率
		
		if (convertView == null) {
			chapterHolder=new ChapterHolder();
			convertView=inflater.inflate(R.layout.vchapter_item, null);
			chapterHolder.vchapter_img=(ImageView)convertView.findViewById(R.id.vchapter_img);
			chapterHolder.vchapter_title_text=(TextView)convertView.findViewById(R.id.vchapter_title_text);
			chapterHolder.vchapter_dec_text=(TextView)convertView.findViewById(R.id.vchapter_dec_text);
			chapterHolder.vchapter_type_text=(TextView)convertView.findViewById(R.id.vchapter_type_text);
			chapterHolder.vchapter_num_text=(TextView)convertView.findViewById(R.id.vchapter_num_text);
			chapterHolder.vchapter_playNum_text=(TextView)convertView.findViewById(R.id.vchapter_playNum_text);
			convertView.setTag(chapterHolder);
		}else{
			chapterHolder=(ChapterHolder)convertView.getTag();
		}
		chapterHolder.vchapter_title_text.setText(chapters.get(position).getvChapterTitle());
		chapterHolder.vchapter_dec_text.setText(chapters.get(position).getvChapterDec());
		chapterHolder.vchapter_type_text.setText("类型:"+chapters.get(position).getvType());
		chapterHolder.vchapter_num_text.setText("集数:"+String.valueOf(chapters.get(position).getvChapterNum()));
		chapterHolder.vchapter_playNum_text.setText("播放:"+String.valueOf(chapters.get(position).getvPlayNum()));
		// A reused row drops the image request of the item it showed before.
		if(chapterHolder.imageRequest != null){
			chapterHolder.imageRequest.cancelRequest();
		}
		//判断图片是否已经下载，如果没有下载去下载图片，否在加载图片
		if(BaseUtils.isFileExist("EN_ZFYYBD/img",chapters.get(position).getvChapterpic().getFilename())){
			Bitmap bm=BaseUtils.readBitMapFromSd("EN_ZFYYBD/img", chapters.get(position).getvChapterpic().getFilename());
			chapterHolder.vchapter_img.setImageBitmap(bm);
		}else{
			// The view shows ic_menu_rotate while loading and ic_delete if the load fails.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(chapterHolder.vchapter_img,android.R.drawable.ic_menu_rotate,android.R.drawable.ic_delete);
			chapterHolder.imageRequest = mImageLoader.get(chapters.get(position).getvChapterpic().getFileUrl(), listener);
			//下载图片
			DownLoadFile downFile=new DownLoadFile(con,handler,0,false);
			downFile.downFile(chapters.get(position).getvChapterpic().getFileUrl(), "EN_ZFYYBD/img", chapters.get(position).getvChapterpic().getFilename());
		}
		return convertView;
	}
	// Volley中提供了图片缓存的接口ImageCache，这里自己实现这个ImageCache接口
    // 内部使用LruCache算法来进行图片缓存
	public class BitmapCache implements ImageLoader.ImageCache{
		 private LruCache<String, Bitmap> mCache;
		 public BitmapCache(){
			 // 10 * 1024 * 1024 gives a budget of 10,485,760 bytes.
			 int maxSize = 10 * 1024 * 1024;     
		     mCache = new LruCache<String, Bitmap>(maxSize){
		    	 @Override
		    	protected int sizeOf(String key, Bitmap value) {
		    		// Each entry is charged its pixel bytes. For example, a 200x150 ARGB_8888
		    		// bitmap costs 800 * 150 = 120,000 bytes, so about 87 such images fit before
		    		// the least recently used ones are evicted.
		    		return value.getRowBytes() * value.getHeight();  
		    	} 
		     };
		 }
		@Override
		public Bitmap getBitmap(String url) {
			// Entries are keyed by the string that Volley's ImageLoader passes in, and a miss
			// returns null.
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			 mCache.put(url, bitmap);
		}
		
	}
	class ChapterHolder{
		ImageView vchapter_img;
		TextView vchapter_title_text;
		TextView vchapter_dec_text;
		TextView vchapter_type_text;
		TextView vchapter_num_text;
		TextView vchapter_playNum_text;
		/**
		 * The container returned by mImageLoader.get; it is kept so the next bind of this row can
		 * cancel it.
		 */
		ImageLoader.ImageContainer imageRequest;
		
		
	}

}

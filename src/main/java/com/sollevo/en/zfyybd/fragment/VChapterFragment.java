/*
 * Shows the course chapter list fetched from the Bmob backend, with a promotion banner and a popup
 * that filters it by category, by saved favorites or shows all chapters. Loading starts the first
 * time the fragment becomes visible: setUserVisibleHint calls getData, getSalesContent and
 * createPopupWindow, which then calls getVClass. vChapters holds every fetched chapter, while
 * vChapterClass is the list bound to the adapter. Each filter clears vChapterClass in place,
 * refills it from vChapters and notifies the adapter. Other code can reach the fragment through
 * the static mhandler and isSCSelect, and favorite ids live in App.app.scVedioList.
 */
package com.sollevo.en.zfyybd.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

import com.sollevo.en.zfyybd.DownAlreadyListActivity;
import com.sollevo.en.zfyybd.MainTabActivity;
import com.sollevo.en.zfyybd.R;
import com.sollevo.en.zfyybd.VLChapterActivity;
import com.sollevo.en.zfyybd.adapter.VChapterAdapter;
import com.sollevo.en.zfyybd.adapter.VClassAdapter;
import com.sollevo.en.zfyybd.app.App;
import com.sollevo.en.zfyybd.entity.SalesEntity;
import com.sollevo.en.zfyybd.entity.VChapterEntity;
import com.sollevo.en.zfyybd.entity.VClass;
import com.sollevo.en.zfyybd.utils.BaseUtils;
import com.sollevo.en.zfyybd.utils.SharedPreferencesUtil;
import com.sollevo.en.zfyybd.view.CustomProgressDialog;
import com.sollevo.en.zfyybd.view.MarqueeTextView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class VChapterFragment extends Fragment implements View.OnClickListener{
	private ArrayList<VChapterEntity> vChapters ; //所有课程数据
	// The adapter holds this same list object, so filters clear and refill it rather than replace
	// it; it stays null until the first getData call, which setUserVisibleHint uses as its
	// not-yet-loaded test.
	private ArrayList<VChapterEntity> vChapterClass ; //当前显示课程数据
	private MarqueeTextView salesContent_text ;
	private ImageButton sales_cancel_btn ;
	   private RelativeLayout sales_layout ;
	private TextView class_title_text ;
	private Button other_vedio_btn ;
	private Button refresh_btn ;
	private VChapterAdapter vChapterAdapter ;
	private ListView main_vchapter_listview ;
	private PopupWindow mPopupWindow ; //课程分类弹出框
	GridView gridview_vclass ;
	VClassAdapter mVClassAdapter ;
	Button btn_all , btn_shoucang ;
	Button open_vedio_vip_btn ;
	Button down_recources_btn ; //下载资源
	private SalesEntity salesEntity = null;  //促销信息
	   ArrayList<VClass> mVClasses ; 
	   private CustomProgressDialog mCustomProgressDialog ;
	// Created in onActivityCreated and null before then, so messages can only be sent once the
	// fragment's activity has been created.
	public static Handler mhandler ;
	public static final int REFRESH_SHOUCANG = 1 ;
	public static final int REFRESH_SHOUCANG_NUM = 2 ; 
	// Set true only by the favorites button in onClick, and reset to false by any popup button or
	// category pick.
	public static boolean isSCSelect = false ; //用来标示是不是选择了收藏
	
	
    private View viewRoot;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewRoot = inflater.inflate(R.layout.activity_vchapter, null);
		return viewRoot;
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		initView(viewRoot);
		PushAgent.getInstance(getActivity()).onAppStart();
		// Saved favorite chapter object ids are loaded here, before the handler is built, because
		// both handler cases and createPopupWindow read this list.
		App.app.scVedioList = SharedPreferencesUtil.getArrayList(getActivity(), "sharePer_shoucang") ;
		
		mhandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REFRESH_SHOUCANG:
					if(vChapterAdapter != null){
						vChapterClass.clear();
						// The outer loop over vChapters keeps the server's vOrder order; a
						// favorite id listed twice adds its chapter twice, and ids with no fetched
						// chapter are ignored. Whatever filter was shown is replaced.
						for(VChapterEntity vce: vChapters){
							for(String objId: App.app.scVedioList){
								if(objId.equals(vce.getObjectId())){
									vChapterClass.add(vce);
								}
							}
						}
						vChapterAdapter.notifyDataSetChanged();
					}
					break;
				case REFRESH_SHOUCANG_NUM:
					// Only the label changes; btn_shoucang itself is built in createPopupWindow.
					btn_shoucang.setText("我的收藏("+App.app.scVedioList.size()+")");
					break;
				}
				super.handleMessage(msg);
			}
		};
		super.onActivityCreated(savedInstanceState);
	}

	public void initView(View view){
		mCustomProgressDialog = CustomProgressDialog.createProDialog(getActivity());
		sales_layout = (RelativeLayout) view.findViewById(R.id.sales_layout);
		salesContent_text = (MarqueeTextView) view.findViewById(R.id.salesContent_text);
		sales_cancel_btn = (ImageButton) view.findViewById(R.id.sales_cancel_btn);
		class_title_text = (TextView) view.findViewById(R.id.class_title_text);
		other_vedio_btn = (Button) view.findViewById(R.id.other_vedio_btn);
		refresh_btn = (Button) view.findViewById(R.id.refresh_btn);
		main_vchapter_listview = (ListView) view.findViewById(R.id.main_vchapter_listview);
		down_recources_btn = (Button) view.findViewById(R.id.down_recources_btn);
		main_vchapter_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				Intent courseIntent = new Intent(getActivity(), VLChapterActivity.class);
				// position indexes the filtered vChapterClass, not vChapters, because that is what
				// the adapter shows; the current promotion, possibly null, is passed along.
				courseIntent.putExtra("VChapterEntity", vChapterClass.get(position));
				courseIntent.putExtra("salesEntity", salesEntity);
				startActivity(courseIntent);
			}
		});
		refresh_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing and notifying first empties the visible list at once; getData then
				// creates fresh list objects and a new adapter when its query returns.
				vChapters.clear();
				vChapterClass.clear();
				if(vChapterAdapter != null){
					vChapterAdapter.notifyDataSetChanged();
				}
				getData();
				getSalesContent();
				getVClass();
			}
		});
		sales_cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sales_layout.setVisibility(View.GONE);
			}
		});
		other_vedio_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mPopupWindow != null){
					if(App.app.user != null){
						// Visibility is recomputed on each open because login or VIP state may
						// have changed, e.g. vipType 1 shows the activation button, while vipType
						// 2 or a logged-out user hides it.
						if(App.app.user.getVipType() < 2){
							open_vedio_vip_btn.setVisibility(View.VISIBLE);
						}else{
							open_vedio_vip_btn.setVisibility(View.GONE);
						}
					}else{
						open_vedio_vip_btn.setVisibility(View.GONE);
					}
					// The same button both opens and closes the popup.
					if (!mPopupWindow.isShowing()) {
						mPopupWindow.showAsDropDown(other_vedio_btn);
					}else {
						mPopupWindow.dismiss();
					}
				}
			}
		});
		down_recources_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), DownAlreadyListActivity.class));
			}
		});
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		try {
			// Loads only once: after the first call vChapterClass is no longer null, so later
			// visibility changes skip this block.
			if(isVisibleToUser && vChapterClass == null){
				getData();
				getSalesContent();//获取促销信息
				createPopupWindow();
			}	
		} catch (Exception e) {
			// Any exception during the first load is reported to the main tab activity as message
			// EXIT instead of being thrown.
			MainTabActivity.mHandler.sendEmptyMessage(MainTabActivity.EXIT);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	  public void getData(){
			// New list objects are made before the query, so the adapter from an earlier load
			// keeps the old lists until the callback installs a new one.
			vChapters = new ArrayList<VChapterEntity>();
			vChapterClass = new ArrayList<VChapterEntity>();
			mCustomProgressDialog.show();
			BmobQuery<VChapterEntity> query = new BmobQuery<VChapterEntity>();
			// At most 100 chapters are fetched, sorted ascending by vOrder.
			query.setLimit(100);
			query.order("vOrder");
			query.findObjects(new FindListener<VChapterEntity>() {
			    @Override
			    public void done(final List<VChapterEntity> list, BmobException e) {
					// The progress dialog is dismissed on both the failure and success paths.
					if(e != null){
						mCustomProgressDialog.dismiss();
						BaseUtils.toast(getActivity(), "查询数据失败");
						return;
					}else{
						mCustomProgressDialog.dismiss();
						vChapters.addAll(list);
						vChapterClass.addAll(list);
						// Shows the full count, e.g. 12 fetched chapters give "所有课程(12)".
						btn_all.setText("所有课程("+list.size()+")");
						vChapterAdapter = new VChapterAdapter(getActivity(), vChapterClass);
						main_vchapter_listview.setAdapter(vChapterAdapter);
					}
			    }
			});
		  
	  }
	  
		public void getSalesContent() {
			BmobQuery<SalesEntity> query = new BmobQuery<SalesEntity>();
			// A single promotion record is fetched by this fixed object id.
			String salesObject = "3NCd6660"; 
			query.getObject(salesObject, new QueryListener<SalesEntity>() {
				@Override
				public void done(SalesEntity salesEntity2, BmobException e) {
				   if(e != null){
					   sales_layout.setVisibility(View.GONE);
				   }else{
					   if(salesEntity2 != null && !"".equals(salesEntity2)){
						   // The banner shows and salesEntity is stored only for an open promotion
						   // and a logged-in user; on every other path salesEntity keeps its
						   // previous value.
						   if(salesEntity2.isOpen() && App.app.user != null){
							   sales_layout.setVisibility(View.VISIBLE);
							   salesContent_text.setText(salesEntity2.getSalesContent());
							   salesEntity = salesEntity2 ;
						   }else{
							   sales_layout.setVisibility(View.GONE);
						   }
					   }else{
						   sales_layout.setVisibility(View.GONE); 
					   }
				   }
				}
			});
		}
		/**
		 * 
		 * @Description: 刷新促销信息<br>
		 * void
		 */
		public void refreshSalesEntity() {
			   // Unlike getSalesContent, this also requires vipType below 2, so users with vipType
			   // 2 or more never see the banner on resume.
			   if(salesEntity != null && !"".equals(salesEntity)){
				   if(salesEntity.isOpen() && App.app.user != null && App.app.user.getVipType() < 2){
					   sales_layout.setVisibility(View.VISIBLE);
					   salesContent_text.setText(salesEntity.getSalesContent());
				   }else{
					   sales_layout.setVisibility(View.GONE);
				   }
			   }else{
				   sales_layout.setVisibility(View.GONE); 
				   // With no promotion cached, only a logged-in user with vipType below 2 triggers
				   // a new fetch.
				   if(App.app.user != null && App.app.user.getVipType() < 2){
						 getSalesContent();
				   }
			   }
		}
	private void createPopupWindow() {
		
		View mContentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popupwindow_vclass, null);
		mPopupWindow = new PopupWindow(mContentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
		// A background drawable together with outside-touchable lets a tap outside the popup close
		// it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.class_popwindow_style);
		
		btn_shoucang = (Button)mContentView.findViewById(R.id.btn_shoucang);
		btn_shoucang.setText("我的收藏("+App.app.scVedioList.size()+")"); //设置课程个数
		open_vedio_vip_btn = (Button)mContentView.findViewById(R.id.open_vedio_vip_btn);
		btn_all = (Button)mContentView.findViewById(R.id.btn_all);
		// menu_item_down2 marks the active filter and click_menu_item2 an inactive one; "all"
		// starts active to match the unfiltered list getData shows.
		btn_all.setBackgroundResource(R.drawable.menu_item_down2);
		btn_shoucang.setOnClickListener(this);
		btn_all.setOnClickListener(this);
		if(App.app.user != null){
	    	if(App.app.user.getVipType() >= 2){
	    		open_vedio_vip_btn.setVisibility(View.GONE);
	    	}else{
			  //打开激活频道
	    		open_vedio_vip_btn.setVisibility(View.VISIBLE);
	    	}
	    }else{
	    	open_vedio_vip_btn.setVisibility(View.GONE);
	    }
		open_vedio_vip_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseUtils.openVedioClassDialog(getActivity(), salesEntity);
			}
		});
		gridview_vclass = (GridView)mContentView.findViewById(R.id.gridview_vclass);
		gridview_vclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Picking a category clears the favorites flag and both button highlights, and
				// marks only the tapped category as selected.
				isSCSelect = false;
				btn_shoucang.setBackgroundResource(R.drawable.click_menu_item2);
				btn_all.setBackgroundResource(R.drawable.click_menu_item2);
				for(int i=0;i<mVClasses.size();i++){
					if(i == position){
						mVClasses.get(i).setSelect(true);
						class_title_text.setText(mVClasses.get(i).getvClass());
					}else{
						mVClasses.get(i).setSelect(false);
					}
				}
				mVClassAdapter.notifyDataSetChanged();
				mPopupWindow.dismiss();
				vChapterClass.clear();
				// A chapter matches when its vClass field equals the category's object id;
				// chapters with no vClass never match.
				for(VChapterEntity entity : vChapters){
					if(entity.getvClass() != null){
						if(entity.getvClass().equals(mVClasses.get(position).getObjectId())){
							vChapterClass.add(entity);
						}
					}
				}
				if(vChapterClass.size() > 0){
					vChapterAdapter.notifyDataSetChanged();
				}else{
				   // When no chapter matches, the emptied list is shown with a toast.
				   if(vChapterAdapter != null){
					   vChapterAdapter.notifyDataSetChanged();
				   }
				   Toast.makeText(getActivity(), "该分类课程正在玩命添加中...", Toast.LENGTH_LONG).show();
				}
			}
		});
			// Categories are loaded only after the grid exists, because the callback sets the
			// grid's adapter.
			getVClass() ;
		}
	  public void getVClass(){
		  mCustomProgressDialog.show();
		  BmobQuery<VClass> query = new BmobQuery<VClass>();
		  // Up to 100 categories are fetched with no requested order; each success builds a new
		  // adapter that also receives vChapters.
		  query.setLimit(100);
		  query.findObjects(new FindListener<VClass>() {
			  @Override
			  public void done(final List<VClass> list, BmobException e) {
				  if(e != null){
					  mCustomProgressDialog.dismiss();
					  BaseUtils.toast(getActivity(), "查询数据失败");
					  return;
				  }else{
					  mVClasses = new ArrayList<VClass>();
					  mCustomProgressDialog.dismiss();
					  mVClasses.addAll(list);
					  mVClassAdapter = new VClassAdapter(getActivity(), mVClasses, vChapters);
					  gridview_vclass.setAdapter(mVClassAdapter);
				  }
			  }
		  });
	  }
		@Override
		public void onClick(View v) {
			// Closing the popup and clearing the category selection happen before the switch, so
			// they apply to both buttons.
			clickBtns();
			isSCSelect = false;
			switch (v.getId()) {
				case R.id.btn_shoucang:
					// Both branches do nothing until getData has created the adapter.
					if(vChapterAdapter != null){
						isSCSelect = true;
						class_title_text.setText("我的收藏");
						btn_shoucang.setBackgroundResource(R.drawable.menu_item_down2);
						btn_all.setBackgroundResource(R.drawable.click_menu_item2);
						vChapterClass.clear();
						for(VChapterEntity vce: vChapters){
							for(String objId: App.app.scVedioList){
								if(objId.equals(vce.getObjectId())){
									vChapterClass.add(vce);
								}
							}
						}
						vChapterAdapter.notifyDataSetChanged();
					}
					break;
				case R.id.btn_all:
					if(vChapterAdapter != null){
						class_title_text.setText("所有课程");
						btn_all.setBackgroundResource(R.drawable.menu_item_down2);
						btn_shoucang.setBackgroundResource(R.drawable.click_menu_item2);
						vChapterClass.clear();
						// Restores the full list in its fetched vOrder order.
						vChapterClass.addAll(vChapters);
						vChapterAdapter.notifyDataSetChanged();
					}
					break;
			default:
				break;
			}
		}
		private void clickBtns(){
			mPopupWindow.dismiss();
			// When categories have not loaded yet, the grid adapter is left untouched, though the
			// popup is still dismissed.
			if(mVClasses == null || mVClasses.size() == 0){
				return ;
			}
			for(int j=0;j<mVClasses.size();j++){
				mVClasses.get(j).setSelect(false);
			}
			mVClassAdapter.notifyDataSetChanged();
		}
		@Override
		public void onResume() {
			// Runs on every return to the fragment, so the banner follows login and VIP changes
			// made elsewhere.
			refreshSalesEntity();
			super.onResume();
		}
}

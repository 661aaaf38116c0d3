/*
 * Static helpers used across the app: reading package info, reading and writing small text files
 * under the external storage root, building alert, progress and exit dialogs, listing downloaded
 * .mp4 files, and showing the membership purchase dialogs that start a PayConnect payment. Every
 * file path is built as sdRoot + "/" + directory + "/" + name, with sdRoot read once when the
 * class loads. The purchase dialogs chain together: the audio and video dialogs can close
 * themselves and open the combined audio+video dialog, and each payment uses getMsgId() as its
 * order id. showProgressDialog must run before dismissProgressDialog, since both share one static
 * field.
 */
package com.sollevo.en.zfyybd.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sollevo.en.zfyybd.R;
import com.sollevo.en.zfyybd.app.App;
import com.sollevo.en.zfyybd.entity.AppVersionUpdate;
import com.sollevo.en.zfyybd.entity.SalesEntity;
import com.sollevo.en.zfyybd.entity.VedioPlayEntity;
import com.wanpu.pay.PayConnect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.util.EncodingUtils;

public class BaseUtils {
	
	/**
	 * Returns the versionCode of the running package, or 0 if the package manager cannot find it.
	 */
	public static int getVersionCode(Context context) {
		int verCode = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			verCode = pi.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}
	
	@SuppressLint("InflateParams")
	public static void showAppNewVer(final Context context,final AppVersionUpdate object) {
		// The layout is applied after setContentView so the window is full width and only as tall
		// as its content.
		final Dialog mDialog = new Dialog(context, R.style.appVerUpdateDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.app_ver_update, null);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setCancelable(true);
		mDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		TextView app_name_text = (TextView) view.findViewById(R.id.app_name_text);
		TextView app_ver_text = (TextView) view.findViewById(R.id.app_ver_text);
		TextView app_update_text = (TextView) view.findViewById(R.id.app_update_text);
		// object must be non-null, because its getters fill the three text views directly.
		app_name_text.setText(object.getAppName());
		app_ver_text.setText(object.getAppVer());
		app_update_text.setText(object.getAppUpdateText());
		Button update_submit_btn = (Button) view
				.findViewById(R.id.update_submit_btn);
		Button update_cancel_btn = (Button) view
				.findViewById(R.id.update_cancel_btn);
		update_submit_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				// Uri.parse turns the update's download address into the data of the VIEW intent.
				Uri content_url = Uri.parse(object.getAppDownUrl());
				intent.setData(content_url);
				// Opens the download URL in whatever app handles ACTION_VIEW. If no app can handle
				// it, the dialog stays open.
				try {
					context.startActivity(intent);
					mDialog.dismiss();
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		update_cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		mDialog.show();

	}
	
	/**
	 * 获取IMEI
	 * 
	 * @param context
	 * @return IMEI
	 */
	public static String getImei(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Asks TelephonyManager for the device id, which on Android needs the READ_PHONE_STATE
		// permission.
		return telephonyManager.getDeviceId();
	}
	
	
	public static boolean isFileExist(String fileSdDir,String fileName){
		// With directory "a" and name "b.txt" this checks "<sdRoot>/a/b.txt".
		File file = new File(sdRoot + "/" +fileSdDir+"/"+ fileName);		
		return file.exists();
	}
	
	/**
	 * One shared dialog reference: each showProgressDialog call replaces it, so
	 * dismissProgressDialog only closes the most recently shown one.
	 */
	public static ProgressDialog progressDialog = null;
	
	public static void showProgressDialog(Context context, String msg) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}
	
	public static void dismissProgressDialog() {
		// The null and isShowing checks let this be called when nothing was shown or the dialog is
		// already closed.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
	
	
	/**
	 * 显示 提示信息
	 * 
	 * @param context
	 * @param msg
	 */
	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示 提示信息
	 * 
	 * @param context
	 * @param msg
	 */
	public static void show_dialog(Context context, String title, String msg) {
		// A null or empty title builds the dialog without setTitle, so no title area appears;
		// either way the single button just dismisses.
		if (title != null && !"".equals(title)) {
			new AlertDialog.Builder(context)
					.setTitle(title)
					.setMessage(msg)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		} else {
			new AlertDialog.Builder(context)
					.setMessage(msg)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		}
	}
	
	/**
	 * 提示退出对话框
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 */
	public static void logoutDialog(final Context context, final Activity acitvity, String title, String msg) {
			new AlertDialog.Builder(context)
					.setTitle("温馨提示")
					.setMessage(msg)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							// The payment SDK is closed before the activity finishes and the
							// process ends.
							PayConnect.getInstance(context).close();
							
							dialog.dismiss();
							
							// After finishing the activity, System.exit and then killProcess end
							// the whole process, not just this screen.
							acitvity.finish();
							System.exit(0);
							android.os.Process.killProcess(android.os.Process
									.myPid());
						}
					}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
	}
	
	public static String cutString(String strs) {
		// Keeps everything before the last comma, so "a,b,c" gives "a,b"; a string with no comma
		// makes lastIndexOf return -1 and substring throw StringIndexOutOfBoundsException.
		int end = strs.lastIndexOf(",");
		return strs.substring(0, end);
	}
	
	public static String cutString(String strs,String cutStr) {
		// Same cut with any separator, e.g. ("song.mp4", ".") gives "song".
		int end = strs.lastIndexOf(cutStr);
		return strs.substring(0, end);
	}
	
	public static void setPlayType(Context context,String [] items,int morenChoiceItem,
			SharedPreferences sharedPreferences){
		// The dialog has single-choice items and no buttons; morenChoiceItem is pre-checked, and
		// tapping an item makes ButtonOnClick save that index as "playType" and close the dialog.
		ButtonOnClick buttonOnClick = new ButtonOnClick(0,sharedPreferences);
		new AlertDialog.Builder(context)
        .setTitle("播放设置")
        .setSingleChoiceItems(items, morenChoiceItem, buttonOnClick)  
        .show();
	}
	
	 /**
	  * Computed once at class load; every SD file helper here builds its paths from it.
	  */
	 public static String sdRoot = Environment.getExternalStorageDirectory().toString();  
	 
	 /**
	  * 读取资源图片
	  * 
	  * @param context
	  * @param resId
	  */
	 public static Bitmap  readBitMap(Context context,int resId){
	     BitmapFactory.Options opt = new BitmapFactory.Options();
	     // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha, which halves memory for
	     // opaque images.
	     opt.inPreferredConfig = Bitmap.Config.RGB_565;
	     // Purgeable and input-shareable options let the system reclaim the decoded pixels and
	     // re-decode them from the input when needed.
	     opt.inPurgeable = true;
	     opt.inInputShareable = true;
	  //获取资源图片
	     InputStream is = context.getResources().openRawResource(resId);
	     return BitmapFactory.decodeStream(is,null,opt);
	 }
	 
	 public static void writeFileSdcard(String fileSDDir,String fileName, String message) { 
		   try{
			   File rootFile = new File(sdRoot+"/"+fileSDDir);  
			   // mkdirs also creates any missing parent directories under sdRoot.
			   if (!rootFile.exists() && !rootFile.isDirectory()) {  
				   rootFile.mkdirs();  
			   }  
			   
			   File tempFile = new File(sdRoot + "/" +fileSDDir+"/"+ fileName);
			   // Any old file is deleted and recreated, so the message replaces the content rather
			   // than being appended.
			   if(tempFile.exists()) tempFile.delete();
				
			   tempFile.createNewFile();  
			   FileOutputStream fout = new FileOutputStream(tempFile);        
		       // getBytes() encodes with the platform default charset.
		       byte [] bytes = message.getBytes();   
		       fout.write(bytes);   
		       fout.close(); 
			   
		   }catch(Exception e){
			   // Any failure is printed and swallowed, so callers get no signal that the write
			   // failed.
			   e.printStackTrace();
		   } 
	 }  
	 
	 public static String readFileSdcard(String fileSDDir,String fileName) {
		 
		 File tempFile = new File(sdRoot + "/" +fileSDDir+"/"+ fileName);
		 // "0" is returned when the file does not exist or reading throws before res is set.
		 String res="0";
		 try{
			 if(tempFile.exists()) {
				FileInputStream fin = new FileInputStream(tempFile);    
				// available() is taken as the file length, and one read call fills the buffer.
				int length = fin.available();         
				byte [] buffer = new byte[length];     
				fin.read(buffer);        
				res = EncodingUtils.getString(buffer, "UTF-8");    
				fin.close();
				
			 }
		 }catch(Exception e){  
		      e.printStackTrace();    
		 }   
		 return res;    
	 }
	 
	 /**
	  * Builds an id from the current time as 14 digits (year to second), so two calls in the same
	  * second return the same id; the purchase dialogs pass it to PayConnect.pay as the order id.
	  */
	 public static String getMsgId(){
		 
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

		// 获取当前时间
		Date curDate = new Date(System.currentTimeMillis());

		String str = formatter.format(curDate);
		return str;
	 }
	
	 /**
	  * Returns the package's versionName, or "" if the lookup throws.
	  */
	 public static String getCurrentVersionName(Context context){
		 String current_version="";
			try {
				PackageInfo pinfo = context.getPackageManager().getPackageInfo(
						context.getPackageName(),PackageManager.GET_CONFIGURATIONS);
				current_version = pinfo.versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return current_version;
	 }
	 
	 public static String getCurrentAppName(Context context){
		 String appName="";
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo pinfo = context.getPackageManager().getPackageInfo(
						context.getPackageName(),PackageManager.GET_CONFIGURATIONS);
				// loadLabel resolves the application's label to a display string; "" is returned
				// on any exception.
				appName = (String)pinfo.applicationInfo.loadLabel(pm);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return appName;
	 }
	 
	 public static boolean delSDFile(String fileSdDir,String fileName){
		File file = new File(sdRoot + "/" +fileSdDir+"/"+ fileName);
		
		// Returns false when the file is missing, otherwise the result of the delete.
		if(file.exists()) return file.delete();
		
		return false;
	 }
	 
	 public static boolean checkPackage(Context context,String packageName){
		if (packageName == null || "".equals(packageName))    
	         return false;    
	     try {    
	         // GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept their
	         // data; any found package gives true, NameNotFoundException gives false.
	         context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);    
	         return true;    
	     } catch (NameNotFoundException e) {    
	         return false;    
	     }    
	 }
	 
	  public static String createStr(Object... str){    
	        // Appends every argument's string form in order, e.g. ("a", 1, null) gives "a1null";
	        // with zero arguments it returns null instead of "".
	        int strLength = str.length;    
	        if(strLength > 0){    
	            StringBuilder sb = new StringBuilder();    
	          for(int i=0;i<strLength;i++){    
	              sb.append(str[i]);    
	          } 
	          return sb.toString();
	        }
	          
	        return null;
	    }
	
	  
	  /**
	   * Overwritten on every getDownVedioList call; it only holds the latest listing.
	   */
	  private static File[] subFiles;
	  @SuppressLint("DefaultLocale")
	  public static ArrayList<VedioPlayEntity> getDownVedioList(String fileAbsolutePath){
		  ArrayList<VedioPlayEntity> vecFile = new ArrayList<VedioPlayEntity>();
		  File file = new File(fileAbsolutePath);
		 
		  // listFiles returns null for a missing path or a non-directory, which gives an empty
		  // list.
		  subFiles = file.listFiles();
		  if (subFiles == null || subFiles.length == 0) {
			  return vecFile;
		  }
		  for (int i = 0; i < subFiles.length; i++) {
			  
			  VedioPlayEntity entity = new VedioPlayEntity();
			  
			  if (subFiles[i].isDirectory()) {
				  continue;
			  } else {
				  String filename = subFiles[i].getName();
				  // Only direct children are checked, directories are skipped, and names match
				  // case-insensitively after trimming, so "Clip.MP4 " counts; the entity gets just
				  // the file name, not the full path, and starts unselected.
				  if (filename.trim().toLowerCase().endsWith(".mp4")) {
					  entity.setTitle(filename);
					  entity.setSelect(false);
					  vecFile.add(entity);
				  }
			  }
		  }
		return vecFile;
		  
	  }
	  
	  @SuppressLint("InflateParams")
	  public static void openClassDialog(final Context context,final SalesEntity salesEntity) {
			final Dialog mDialog = new Dialog(context, R.style.CustomProgressDialog);
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.open_class_dialog_view, null);
			mDialog.setContentView(view);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.setCancelable(true);
			
			// The first button pays for the audio membership; the second closes this dialog and
			// opens the combined audio+video dialog with the same salesEntity.
			Button open_vip_btn = (Button) view.findViewById(R.id.open_vip_btn);
			Button open_vv_vip_btn = (Button) view.findViewById(R.id.open_vv_vip_btn);
			
			open_vip_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Fixed price; salesEntity has no effect on this payment.
					float price = 19.9f;
					
					// Payment arguments are the time-based order id, the device id from
					// PayConnect, the price, a title and description, null, and the result
					// listener; the dialog closes right after the call.
					PayConnect.getInstance(context).pay(context, BaseUtils.getMsgId(), 
							PayConnect.getInstance(context).getDeviceId(context), 
							price, "终生Vip音频会员", "终生Vip音频会员",null,
							new MyPayResultListener());
					mDialog.dismiss();
				}
			});
			open_vv_vip_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					openVoiceVedioClassDialog(context,salesEntity);
				}
			});

			mDialog.show();
	  }
	  
	  
	  //视频开通课程对话框
	  @SuppressLint("InflateParams")
	  public static void openVedioClassDialog(final Context context,final SalesEntity salesEntity) {
			final Dialog mDialog = new Dialog(context, R.style.CustomProgressDialog);
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.open_class_vedio_dialog_view, null);
			TextView dear_username_text = (TextView) view.findViewById(R.id.dear_username_text);
			dear_username_text.setText("尊享特权");
			mDialog.setContentView(view);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.setCancelable(true);
			
			Button open_vip_btn = (Button) view.findViewById(R.id.open_vip_btn);
			Button open_vv_vip_btn = (Button) view.findViewById(R.id.open_vv_vip_btn);
			
			// When a sale is active, the button shows the sale text and the click handler charges
			// the sale price instead of 29.9.
			if(salesEntity != null && salesEntity.isOpen()){
				open_vip_btn.setText(salesEntity.getSalesBtnText());
			}
			
			open_vip_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					float price = 29.9f;
					// The sale is checked again at click time, so the price follows salesEntity's
					// state at the moment of the tap.
					if(salesEntity != null && salesEntity.isOpen()){
						price = salesEntity.getSalesPrice();
					}
					
					PayConnect.getInstance(context).pay(context, BaseUtils.getMsgId(), 
							PayConnect.getInstance(context).getDeviceId(context), 
							price, "终生Vip视频会员", "终生Vip视频会员，尊享特权！",null,
							new VedioPayResultListener());
					mDialog.dismiss();
				}
			});
			open_vv_vip_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					openVoiceVedioClassDialog(context,salesEntity);
				}
			});

			mDialog.show();
	  }
	  
	  //视频和音频开通课程对话框
	  @SuppressLint("InflateParams")
	  public static void openVoiceVedioClassDialog(final Context context,final SalesEntity salesEntity) {
			final Dialog mDialog = new Dialog(context, R.style.CustomProgressDialog);
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.open_voice_vedio_dialog_view, null);
			TextView open_voice_vedio_item03_text = (TextView) view
					.findViewById(R.id.open_voice_vedio_item03_text);
			
			TextView dear_username_text = (TextView) view.findViewById(R.id.dear_username_text);
			dear_username_text.setText("尊享特权");
			
			mDialog.setContentView(view);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.setCancelable(true);
			
			Button open_vip_btn = (Button) view.findViewById(R.id.open_vip_btn);
			
			// An active sale sets both the button text and the third item line, which shows the
			// sale price, e.g. a price of 25.0 appears as "25.0".
			if(salesEntity != null && salesEntity.isOpen()){
				open_vip_btn.setText(salesEntity.getSalesBtnText());
				open_voice_vedio_item03_text.setText("3. 【折扣超值 "+salesEntity.getSalesPrice()+"元】"+
				"：包括 [音频+视频] 所有特权，终生享有权利！");
			}
			
			open_vip_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Default price for the combined membership, replaced by the sale price when
					// salesEntity is open.
					float price = 35.9f;
					
					if(salesEntity != null && salesEntity.isOpen()){
						price = salesEntity.getSalesPrice();
					}
					
					PayConnect.getInstance(context).pay(context, BaseUtils.getMsgId(), 
							PayConnect.getInstance(context).getDeviceId(context), 
							price, "终生音频+视频会员", "终生音频+视频会员，尊享特权！",null,
							new VoiceVedioPayResultListener());
					mDialog.dismiss();
				}
			});
			
			mDialog.show();
	  }
	  
	  
	  //下载资源对话框
	  @SuppressLint("InflateParams")
	  public static void openDownRecourcesDialog(final Context context) {
			final Dialog mDialog = new Dialog(context, R.style.CustomProgressDialog);
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.open_down_recources_view, null);
			TextView open_vip_dec_text = (TextView) view
					.findViewById(R.id.open_vip_dec_text);
			mDialog.setContentView(view);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.setCancelable(true);
			
			Button open_down_submit_btn = (Button) view.findViewById(R.id.open_down_submit_btn);
			
			// A user with vipType 2 or higher gets an OK-labelled button and no membership
			// description.
			if(App.app.user != null && App.app.user.getVipType() >= 2){
				open_down_submit_btn.setText("确定");
				open_vip_dec_text.setVisibility(View.GONE);
			}
			
			
			open_down_submit_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					// Only users without vipType 2 or higher are sent to the 29.9 video payment;
					// for others the click only closes the dialog.
					if(App.app.user == null || App.app.user.getVipType() < 2){
						float price = 29.9f;
						PayConnect.getInstance(context).pay(context, BaseUtils.getMsgId(), 
								PayConnect.getInstance(context).getDeviceId(context), 
								price, "开启终生Vip视频会员", "开启终生Vip视频会员，尊享特权！",null,
								new VedioPayResultListener());
					}
				}
			});
			mDialog.show();
	  }
	  
	  
	  public static Bitmap readBitMapFromSd(String fileSDDir,String fileName) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// decodeFile returns null when the file is missing or cannot be decoded; default
			// options decode at full size.
			return BitmapFactory.decodeFile(sdRoot + "/" + fileSDDir + "/" + fileName,	options);
	  }
	 
}

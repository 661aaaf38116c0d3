/*
 * Handles a PayConnect payment result. On result code 0 it sets VIP type 4 and the order id on the
 * current Bmob user and saves that record, then closes the pay view and confirms the order. Any
 * other code only shows the result text. The save runs asynchronously, so the toast, the closing
 * and the confirmation happen before its callback runs.
 */
package com.sollevo.en.zfyybd.utils;

import android.content.Context;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.sollevo.en.zfyybd.app.App;
import com.sollevo.en.zfyybd.entity.UserEntity;
import com.sollevo.en.zfyybd.fragment.MySpceFragment;
import com.sollevo.en.zfyybd.view.CustomProgressDialog;
import com.wanpu.pay.PayConnect;
import com.wanpu.pay.PayResultListener;

public class VoiceVedioPayResultListener implements PayResultListener {
	
	/**
	 * Kept in a field so that the asynchronous update callback can dismiss the dialog that
	 * onPayFinish showed.
	 */
	private CustomProgressDialog progressDialog;

	@Override
	public void onPayFinish(final Context payViewContext, String order_id,
			final int resultCode, String resultString, final int payType,
			final float amount, String goods_name) {
		if (resultCode == 0) {
			
			progressDialog=CustomProgressDialog.createProDialog(payViewContext);
			progressDialog.show();
			
			UserEntity user = BmobUser.getCurrentUser(UserEntity.class);
			user.setVipType(4);
			user.setBuyOrder(order_id);
			user.setAppVer(BaseUtils.getCurrentVersionName(payViewContext));
			
			user.update(user.getObjectId(), new UpdateListener() {
				
				@Override
				public void done(BmobException e) {
					progressDialog.dismiss();
					
					// A failed save only sets a preference flag and is not retried here; on
					// success the cached App user is reloaded and MySpceFragment's handler is sent
					// message 3.
					if(e!=null){
						SharedPreferencesUtil.putBoolean(payViewContext, "UPDATE_VIDEOVEDIOVIP_FAILURE", true);
					}else{
						App.app.user = BmobUser.getCurrentUser(UserEntity.class);
						MySpceFragment.mhandler.sendEmptyMessage(3);
					}
				}
			});
			
			
			Toast.makeText(payViewContext.getApplicationContext(),
					resultString + "：" + amount + "元",
					Toast.LENGTH_LONG).show();
			PayConnect.getInstance(payViewContext).closePayView(payViewContext); // 关闭窗口
			PayConnect.getInstance(payViewContext).confirm(order_id, payType); // 反馈支付结果
		} else {
			Toast.makeText(payViewContext.getApplicationContext(), resultString,
					Toast.LENGTH_LONG).show();
		}
	}
}

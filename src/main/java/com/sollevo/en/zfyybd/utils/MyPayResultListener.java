/*
 * Handles the pay SDK's result for one purchase. On resultCode 0 it shows a progress dialog,
 * stores 300 under "pay_xuexi_jinbi" and in a file, and upgrades and saves the current Bmob user.
 * It then toasts the amount, closes the pay view and confirms the order without waiting for the
 * save. Any other code only toasts resultString.
 */
package com.sollevo.en.zfyybd.utils;

import android.content.Context;
import android.util.Log;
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

public class MyPayResultListener implements PayResultListener {

	private CustomProgressDialog progressDialog;

	public void onPayFinish(final Context payViewContext, String order_id,int resultCode, String resultString, int payType,
			float amount, String goods_name) {

		if (resultCode == 0) {// 支付成功
			progressDialog = CustomProgressDialog.createProDialog(payViewContext);
			// 支付成功打开进度条
			progressDialog.show();
			SharedPreferencesUtil.putInt(payViewContext, "pay_xuexi_jinbi", 300);
			BaseUtils.writeFileSdcard("EN_ZFYYBD/server", "eight_service.txt", "300");

			UserEntity user = BmobUser.getCurrentUser(UserEntity.class);
			// Vip type 3 becomes 4 and any other becomes 1; VedioPayResultListener maps 1 to 4, so
			// buying both ends at 4.
			if (user != null && user.getVipType() == 3) {
				user.setVipType(4);
			} else {
				user.setVipType(1);
			}
			user.setBuyOrder(order_id);// 设置购买的mp3vip订单号
			user.setAppVer(BaseUtils.getCurrentVersionName(payViewContext));
			// The save is asynchronous; the dialog is dismissed only in its callback.
			user.update(user.getObjectId(), new UpdateListener() {
				@Override
				public void done(BmobException e) {
					progressDialog.dismiss();
					// On failure the message is toasted and logged, and a flag under
					// UPDATE_MP3VIP_FAILURE is kept in preferences, so it survives a restart.
					if (e != null) {
						
						BaseUtils.toast(payViewContext, e.getMessage());
						Log.i("", e.getMessage());
						// 更新失败则设置标记
						SharedPreferencesUtil.putBoolean(payViewContext, "UPDATE_MP3VIP_FAILURE", true);

					} else {// 更新等级成功
						App.app.user = BmobUser.getCurrentUser(UserEntity.class);
						// Refreshes the cached user before telling MySpceFragment's static handler
						// with code 3.
						MySpceFragment.mhandler.sendEmptyMessage(3);
					}
				}

			});

			Toast.makeText(payViewContext.getApplicationContext(), resultString + "：" + amount + "元", Toast.LENGTH_LONG).show();

			PayConnect.getInstance(payViewContext).closePayView(payViewContext);

			// 确认支付结果
			PayConnect.getInstance(payViewContext).confirm(order_id, payType);
		} else {
			Toast.makeText(payViewContext.getApplicationContext(), resultString, Toast.LENGTH_LONG).show();
		}
	}

}

/*
 * Runs the SMS verification flow for one button: onClick asks SMSSDK to send a code, and checkCode
 * submits the code the user typed. The SDK callback registered in the constructor passes each
 * event through a Handler to the thread that built this object. There the waiting dialog is
 * closed, clicks are allowed again, the button is updated and the listener is told the result.
 * After a code is sent, a CountdownTimerTask keeps the button disabled while it shows the
 * remaining seconds. onDestroy should be called to stop the countdown and unregister the SDK
 * handlers.
 */
package com.mivonor.BendiToutiao.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.widget.CustomeProgressDialog;
import com.common.androidlib.utils.network.NetWorkUtil;

import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestClick {

	private Context mContext;
	private Button btn_request;
	private OnRequestListener mListener;
	/**
	 * False from the moment a request is sent until the Handler receives the next SDK event, which
	 * blocks repeated requests in between.
	 */
	private boolean canClickFlag = true;
	protected CustomeProgressDialog mWaitingDialog;
	public CountdownTimerTask mTimerTask;

	public RequestClick(Context context, Button btn, OnRequestListener listener) {
		this.mContext = context;
		this.btn_request = btn;
		this.mListener = listener;
		// afterEvent may run off the UI thread, so its values are copied into a Message and
		// processed in handler.
		EventHandler eh = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eh);
	}

	public void onDestroy() {
		if (mTimerTask != null) {
			mTimerTask.cancel(true);
		}
		SMSSDK.unregisterAllEventHandler();
	}

	/**
	 * Created with no Looper argument, so it runs messages on the Looper of the thread that
	 * constructs this object.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.i("--SMS log---",msg.toString());
			// Every SDK event, success or failure, closes the dialog and allows clicks again.
			cancelWaittingDialog();
			canClickFlag = true;
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					if (mListener != null) {
						// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the
						// button is reset here by hand.
						if (mTimerTask != null) {
							mTimerTask.cancel(true);
						}
						mListener.onCheckResult(true);
						btn_request.setEnabled(true);
						btn_request.setBackgroundColor(mContext.getResources().getColor(R.color.white));
						btn_request.setText("发送验证码");
					}
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					// 验证码已经发送，开始倒计时
					btn_request.setEnabled(false);
					showToast("验证码已经发送");
					if (mListener != null) {
						mListener.onRequestResult(null);
					}
					if (mTimerTask != null) {
						mTimerTask.cancel(true);
						mTimerTask.cancel(true);
					}

					// The first 60 sets the starting label; the value passed to execute drives the
					// count.
					mTimerTask = new CountdownTimerTask(60, btn_request);
					mTimerTask.execute(60);

				}
			} else {
				// Only a failed code check calls onCheckResult(false); a failed send only shows a
				// toast.
				if (mListener != null && event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					mListener.onCheckResult(false);
				}
				try {
					// The failure is rethrown so the catch clauses can sort it by type. Null or
					// non-Throwable data also ends in the Throwable clause, through the
					// NullPointerException or ClassCastException raised here.
					throw (Throwable) data;
				} catch (UnknownHostException e) {
					showToast("网络请求失败!");
				} catch (Throwable e) {
					e.printStackTrace();
					if (e.getMessage() != null) {
						try {
							Log.i("--requset click--", "-----" + e.getMessage());
							// The error message is read as JSON, and its "detail" field is shown.
							// A message that is not JSON gives the generic toast, and a null
							// message shows nothing.
							JSONObject json = new JSONObject(e.getMessage());
							String des = json.getString("detail");
							showToast(des);
						} catch (JSONException e1) {
							e1.printStackTrace();
							showToast("网络请求失败，请重试!");
						}
					}
				}
			}

		}
	};

	/**
	 * 请求发送验证码
	 * 
	 * @param phone
	 */
	public void onClick(String phone) {
		if (mListener != null) {
			// The listener hears about every click, even when no request follows because there is
			// no network or a request is still pending.
			mListener.onRequestClick();
		}
		if (NetWorkUtil.isNetworkAvailable(mContext, true) && canClickFlag) {
			request(phone);
		}
	}

	/**
	 * 校验验证码
	 * 
	 * @param phone
	 * @param code
	 */
	public void checkCode(String phone, String code) {
		// When offline, the check fails at once; otherwise the result arrives later through
		// handler.
		if (NetWorkUtil.isNetworkAvailable(mContext, true) == false) {
			if (mListener != null) {
				mListener.onCheckResult(false);
			}
			return;
		}
		try {
			SMSSDK.submitVerificationCode("86", phone, code);
		} catch (Exception e) {
			e.printStackTrace();
			showToast("检查验证码错误,请稍后重试。" + e.getMessage());
		}
	}

	private void request(String phone) {

		try {
			showWaitingDialog();
			canClickFlag = false;
			SMSSDK.getVerificationCode("86", phone);
		} catch (Exception e) {
			e.printStackTrace();
			// If the call fails synchronously, the state set above is undone, because no SDK event
			// will arrive to reset it.
			cancelWaittingDialog();
			btn_request.setEnabled(true);
			showToast("发送验证码出错" + e.getMessage());
			canClickFlag = true;
		}

	}

	private void onError(String msg) {
		// Resets the button, shows a non-empty message and forwards it to the listener.
		btn_request.setText("发送验证码");
		btn_request.setEnabled(true);
		if (!Utils.isEmpty(msg)) {
			showToast(msg);
		}
		if (mListener != null) {
			mListener.onError(msg);
		}
	}

	private void showToast(String msg) {
		Toast mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}

	public interface OnRequestListener {
		void onRequestClick();

		void onRequestResult(String msg);

		void onError(String msg);

		void onCheckResult(boolean flag);
	}

	/**
	 * Counts down on a background thread and updates the button's text on the UI thread.
	 */
	public class CountdownTimerTask extends
			AsyncTask<Integer, Integer, Integer> {

		private int totaltime;
		private Button btn;

		public CountdownTimerTask(int totaltime, Button btn) {
			this.totaltime = totaltime;
			this.btn = btn;
		}

		@Override
		protected void onPreExecute() {
			btn.setText(totaltime + "秒后重试");
			btn.setEnabled(false);
			btn.setBackgroundColor(mContext.getResources().getColor(R.color.btn_gray));
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				int i = params[0];
				// Starting from 60, the loop publishes 59 down to 1 at about one-second steps, and
				// onPostExecute then sets the "重新发送" label. A start value of 1 ends the loop at
				// once.
				while (--i != 0) {
					// 任务取消后不再等待，直接走完计数
					if (mTimerTask != null && !mTimerTask.isCancelled()) {
						SystemClock.sleep(1000);
					}
					publishProgress(i);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// onPostExecute does not use the returned value.
			return params[0];
		}

		@Override
		protected void onPostExecute(Integer result) {
			btn.setEnabled(true);
			btn.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			btn.setText("重新发送");
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			btn.setText(values[0] + "秒后重试");

		}

	}

	/**
	 * 取消等待对话框
	 * 
	 */
	protected void cancelWaittingDialog() {
		// The dialog is cancelled only while it is showing; any exception here is printed and
		// ignored.
		try {
			if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
				mWaitingDialog.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void showWaitingDialog() {
		showWaitingDialog("验证码发送中...");
	}

	protected void showWaitingDialog(String message) {
		// The current dialog is passed to Utils.showWaitingDialog and replaced by the one it
		// returns; a touch outside the dialog does not close it.
		mWaitingDialog = Utils.showWaitingDialog(mContext, mWaitingDialog, message);
		mWaitingDialog.setCanceledOnTouchOutside(false);
	}

}

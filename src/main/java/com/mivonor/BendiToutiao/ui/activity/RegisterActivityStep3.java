/*
 * Runs the last registration step: it takes a nickname of one to ten characters and an optional
 * avatar, then registers the phone number and password passed in through the launching Intent. The
 * avatar path starts with a permission request. A granted request shows a shoot/gallery sheet, and
 * the camera or gallery result goes through Tools into mCropFile. The REQUEST_CROP result is
 * decoded into scaledBitmap. Registration sends that bitmap as compressed Base64 and stores the
 * returned token and id. It posts a login event, fetches the profile, saves it, and opens
 * MainFragmentActivity. A static instance is set in onCreate and cleared in onDestroy.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.UserModel;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.BitmapUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.utils.BitmapTools;
import com.mivonor.BendiToutiao.utils.Tools;
import com.mivonor.BendiToutiao.utils.Utils;
import com.common.androidlib.widgets.ActionSheet;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivityStep3 extends BaseSwipeBackActivity implements View.OnClickListener{

	/**
	 * Points at the live screen between onCreate and onDestroy, and is null outside that span.
	 */
	public static RegisterActivityStep3 instance = null;
	private Button btn_complete;
	private EditText et_input;
	private RelativeLayout layout_container;

	private ImageView img_avatar;
	/**
	 * Shared target of the crop steps. REQUEST_CROP reads it back, so both sides must use this
	 * same file.
	 */
	private File mCropFile;
	/**
	 * Inflated once and reused as the sheet content each time the sheet is shown.
	 */
	private View mDialogView;

	/**
	 * Set by Tools.TakePhoto and read when the camera result arrives, to start the crop from that
	 * file.
	 */
	private String mPhotoPath;
	/**
	 * Created on the first permission grant, then reused.
	 */
	private Dialog mPictureSelectDialog = null;
	/**
	 * Latest decoded avatar. Null means registration sends an empty img_bin.
	 */
	private Bitmap scaledBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_step3);
		instance = this;
		initView();
		initSelectPictureView();
		mCropFile = Tools.getCacheFile(new File(Tools.getDiskCacheDir(this)), "crop_image.jpg");
	}

	private void initView(){
		tv_title.setText("手机号注册");
		layout_container = (RelativeLayout) findViewById(R.id.layout_container);
		layout_container.setOnClickListener(this);
		et_input = (EditText) findViewById(R.id.et_input);
		img_avatar = (ImageView) findViewById(R.id.img_avatar);
		btn_complete = (Button) findViewById(R.id.btn_complete);
		btn_complete.setOnClickListener(this);
		img_avatar.setOnClickListener(this);
		et_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			// The button is enabled only for lengths 1 to 10. An 11-character nickname shows a
			// centred toast and disables it, and an empty field disables it silently.
			@Override
			public void afterTextChanged(Editable s) {
				try{
					if (s.length()>0){
						if(String.valueOf(et_input.getText()).length()>10){
							Toast mToast = Toast.makeText(mContext, "昵称不能超过10个字符", Toast.LENGTH_SHORT);
							mToast.setGravity(Gravity.CENTER, 0, 0);
							mToast.show();
							btn_complete.setEnabled(false);
						}else{
							btn_complete.setEnabled(true);
						}
					}else {
						btn_complete.setEnabled(false);
					}
				}catch (Exception e){
					e.printStackTrace();
				}

			}
		});

	}

	private void initSelectPictureView() {
		mDialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_picture_select, null);
		TextView tv_cancel = (TextView) mDialogView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		TextView tv_shoot = (TextView) mDialogView.findViewById(R.id.tv_shoot);
		tv_shoot.setOnClickListener(this);
		TextView tv_gallery = (TextView) mDialogView.findViewById(R.id.tv_gallery);
		tv_gallery.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_container:
				hideSoftKeyboard();
				break;
			case R.id.btn_complete:
				boolean checked = isValidNickName(et_input);
				if(checked){
					// Both credentials come from the earlier steps through the Intent extras.
					String phoneNumber = getIntent().getStringExtra("phoneNumber");
					String password = getIntent().getStringExtra("password");
					try {
						requestServer(phoneNumber,password);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.cb:
				boolean checked1 = isValidPhoneNumber(et_input);
				if (checked1){
					btn_complete.setEnabled(true);
				} else {
					btn_complete.setEnabled(false);
				}
				break;
			case R.id.img_avatar:
				// 先判断有没有权限 ，没有就在这里进行权限的申请
				getPremission(110, listener, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				break;
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_cancel:
				if (null != mPictureSelectDialog) {
					mPictureSelectDialog.dismiss();
				}
				break;
			// 从相册中选择
			case R.id.tv_gallery:
				if (null != mPictureSelectDialog) {
					mPictureSelectDialog.dismiss();
				}
				// Opens the gallery. Its result returns as REQUEST_ALBUM.
				Tools.openAlbum(RegisterActivityStep3.this);
				if(null != mPictureSelectDialog ) {
					mPictureSelectDialog.dismiss();
				}
				break;
			// 拍照
			case R.id.tv_shoot:
				if (null != mPictureSelectDialog) {
					mPictureSelectDialog.dismiss();
				}
				mPhotoPath = Tools.TakePhoto(RegisterActivityStep3.this);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, crop or gallery leaves the avatar unchanged.
		if(resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
			//拍照
			case Tools.REQUEST_TAKE_PHOTO:
				// 解析返回图片
				if (resultCode == RESULT_OK) {
					try {
						// Crops the camera photo into mCropFile, then registers the original photo
						// path through BitmapUtils.addPicOnSDCard.
						Tools.startPhotoZoom(RegisterActivityStep3.this, new File(mPhotoPath), mCropFile);
						BitmapUtils.addPicOnSDCard(RegisterActivityStep3.this, mPhotoPath);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// 拍照返回剪切
			case Tools.REQUEST_CROP:
				if (resultCode == RESULT_OK) {
					try {
						// A null decode keeps any earlier avatar, which registration then still
						// sends as img_bin.
						InputStream in = getContentResolver().openInputStream(Uri.fromFile(mCropFile));
						Bitmap bitmap;
						try {
							// Closing in finally releases the stream even if decoding throws.
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}

						if (null != bitmap) {
							// Replaces any earlier avatar. The last successful crop is what gets
							// sent.
							scaledBitmap = bitmap;
							img_avatar.setImageBitmap(scaledBitmap);
						}else{
							Utils.showToast(this,"图片获取失败");
						}
					} catch (Exception e) {
						try {
							e.printStackTrace();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
				break;
			// 直接图库返回剪切
			case Tools.REQUEST_ALBUM:
				if (resultCode == RESULT_OK) {
					// The gallery result and the crop file are both handed to Tools.handlerImage.
					Tools.handlerImage(RegisterActivityStep3.this, data, mCropFile);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	// 提交注册信息，成功后获取用户信息
	private void requestServer(String phoneNumber,String password) throws IOException {
		// The button is disabled while the request runs and is enabled again only in onFailure. A
		// null success body leaves it disabled.
		btn_complete.setEnabled(false);
		String strbitmap = "";
		if(scaledBitmap!=null){
			// The limit argument is 50 * 1024 = 51200. NO_WRAP keeps the Base64 text free of line
			// breaks inside the form field.
			byte[] bb = BitmapTools.getScaledBitmap2Byte(scaledBitmap, 50 * 1024);
			strbitmap= Base64.encodeToString(bb, Base64.NO_WRAP);
		}
		ArrayMap<String, String> requestParams = new ArrayMap<>();
		requestParams.put("username",phoneNumber);
		requestParams.put("nick_name", et_input.getText().toString());
		requestParams.put("user_ip", Utils.getIp());
		requestParams.put("area_id", Utils.getAreaId(mContext));
		requestParams.put("password",password);
		requestParams.put("img_bin", strbitmap);
		requestParams.put("grant_type","password");
		requestParams.put("client_id","YOUR_CLIENT_ID");
		requestParams.put("client_secret","YOUR_CLIENT_SECRET");
		String url = HttpValue.HOST_USERLOGIN_RELATING + "account/register";
		OkHttpManager.post(url, requestParams, RegisterActivityStep3.this, new JsonCallback<UserModel>() {

			@Override
			public void onFailure(int code, String errorMsg) {
				btn_complete.setEnabled(true);
				Utils.showToast(RegisterActivityStep3.this, "注册失败，请重试");
			}

			@Override
			public void onResponse(UserModel data) {
				if (data != null) {
					// Token and id must be stored before getUserInfo, because that request reads
					// them back from DBManager.
					DBManager.getInstance().setUserToken(data.getAccess_token());
					DBManager.getInstance().setUserId(String.valueOf(data.uid));
					DBManager.getInstance().setUserLoginType(0);
					MessageNoDataEvent.UserLogin messageNoDataEvent = new MessageNoDataEvent.UserLogin();
					// Tells subscribers through the default EventBus that a login happened.
					EventBus.getDefault().post(messageNoDataEvent);
					MobclickAgent.onEvent(RegisterActivityStep3.this, "_register_event_", Utils.getChannelMapCellphoneRegister());
					getUserInfo();
				}
			}
		});
	}
	private void getUserInfo (){
		ArrayMap<String, String> requestParams = new ArrayMap<>();
		requestParams.put("action","query");
		// The same stored id goes out under both "user_id" and "uid".
		requestParams.put("user_id",DBManager.getInstance().getUserId());
		requestParams.put("uid", DBManager.getInstance().getUserId());
		requestParams.put("token", DBManager.getInstance().getUserToken());
		String url = HttpValue.HOST_BIG + "appuser/userinfo";
		OkHttpManager.post(url, requestParams, RegisterActivityStep3.this, new JsonCallback<UserModel>() {
			@Override
			public void onFailure(int code, String errorMsg) {
				Utils.showToast(RegisterActivityStep3.this, "用户信息获取失败");
				// The account already exists and its token is stored, so a profile failure still
				// moves on to the main screen.
				startActivityDefault(new Intent(mContext, MainFragmentActivity.class));
				finishDefault();
			}

			@Override
			public void onResponse(UserModel data) {
				// A null body leaves the user on this screen with no message.
				if (data != null) {
					saveUserInfo(String.valueOf(data.uid),
							data.nick_name, data.image, data.token,
							data.push_flag, data,0);
					startActivityDefault(new Intent(mContext, MainFragmentActivity.class));
					finishDefault();
				}
			}
		});
	}

	private void saveUserInfo(String userId, String nickname, String avatarUrl,
							  String token, String push_flag, UserModel data, int login_type) {
		// Writes the id, nickname, avatar URL, full model and app version. Token and push_flag are
		// not written here.
		DBManager.getInstance().setUserId(userId);
		DBManager.getInstance().setUserNickName(nickname);
		DBManager.getInstance().setUserAvatarUrl(avatarUrl);
		DBManager.getInstance().setUserModelJson(data);
		DBManager.getInstance().setVersion(Utils.getVersion());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycling frees the pixel memory. The bitmap cannot be drawn after this.
		if(scaledBitmap !=null){
			scaledBitmap.recycle();
		}
		instance = null;
	}
	// 申请权限的时候去做的回调，进行相应的操作
	PermissionListener listener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, List<String> grantPermissions) {
			// Builds the sheet only once, and the isShowing check keeps it from being shown twice.
			if (null == mPictureSelectDialog) {
				mPictureSelectDialog = ActionSheet.showSheet(RegisterActivityStep3.this, mDialogView);
			}
			if (!mPictureSelectDialog.isShowing()) {
				mPictureSelectDialog.show();
			}
		}
		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			// 取消了权限的申请
			Toast.makeText(mContext, "您未授予拍照/相册所需权限", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// "127" marks this page in StatisticsUtils. Resume sets it as the current page and pause
		// records it as the last one.
		StatisticsUtils.CURRENT_PAGE_ID = "127";
	}

	@Override
	public void onPause() {
		super.onPause();
		StatisticsUtils.LAST_PAGE_ID = "127";
	}
}

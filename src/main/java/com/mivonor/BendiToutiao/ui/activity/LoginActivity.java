/*
 * Logs a user in, either with phone number and password or through QQ, WeChat or Weibo
 * authorization handled by the ShareActivity base, which reports back through onLoginSuccess. Each
 * route sends a login request through HttpManager, and on success stores the token, user id and
 * login type in DBManager. getUserInfo then fetches the profile using those stored values. When
 * the profile arrives it is saved, login is announced through sendUserLogin and an EventBus
 * LoginSuccessBroadcast, the result is set to OK, the screen named by the toPage extra is opened
 * if it is known, and this activity finishes. mLoginType is shared state, set on each click before
 * a request and read again when the response is stored.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.StatisticsUtils;
import com.mivonor.BendiToutiao.base.ShareActivity;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.api.RequestLoginApi;
import com.mivonor.BendiToutiao.model.entity.api.RequestThirdLoginApi;
import com.mivonor.BendiToutiao.model.entity.api.RequestUserInfoApi;
import com.mivonor.BendiToutiao.model.entity.UserModel;
import com.mivonor.BendiToutiao.rebuild.module.personal.SettingActivity;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpManager;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.mivonor.BendiToutiao.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends ShareActivity implements View.OnClickListener {

	private EditText et_uid;
	private EditText et_pwd;
	private TextView tv_register;
	private TextView tv_forget_pwd;
	private Button btn_login;
	private ImageView img_qq;
	private ImageView img_wechat;
	private ImageView img_sina;
	private TextView tv_ok;
	private LinearLayout layout_container;
	/**
	 * Set on each login click and read back when the response is stored, so a third-party result
	 * records whichever provider was tapped last.
	 */
	private int mLoginType = mLoginType_Local;


    private static final int mLoginType_Local = 0;
    private static final int mLoginType_QQ = 1;
    private static final int mLoginType_Wechat = 2;
    private static final int mLoginType_Sina = 3;

	boolean mReLogin = false;
	/**
	 * Names the screen to open after login; getStringExtra may leave it null, which the equals
	 * checks in getUserInfo handle because the literal is the receiver.
	 */
	private String toPage="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
        toPage=getIntent().getStringExtra("toPage");
		initView();
		mReLogin = getIntent().getBooleanExtra("reLogin", false);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		tv_title.setText("登录");
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		layout_container = (LinearLayout) findViewById(R.id.layout_container);
        et_uid = (EditText) findViewById(R.id.et_uid);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		tv_register.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
		btn_login = (Button) findViewById(R.id.btn_login);
		img_qq = (ImageView) findViewById(R.id.img_qq);
		img_wechat = (ImageView) findViewById(R.id.img_wechat);
		img_sina = (ImageView) findViewById(R.id.img_sina);

		// The watcher only changes the button's selected look; tapping still runs the separate
		// validity checks in onClick.
		et_pwd.addTextChangedListener(mPwdChangeWatcherListener);

        img_qq.setOnClickListener(this);
		img_wechat.setOnClickListener(this);
		img_sina.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		layout_container.setOnClickListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Removes any loading dialog once the screen is no longer visible.
		dismissLoadingDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_container:
				hideSoftKeyboard();
				break;
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_login:
				// The analytics event fires on every tap, before the fast-click guard and the
				// input checks.
				MobclickAgent.onEvent(mContext, "_login_event_", Utils.getChannelMap(mContext));

				// Checks short-circuit in order: fast-click guard, then phone number, then
				// password, so a rejected number skips the password check.
				if (Utils.isNotFastClick() && isValidPhoneNumber(et_uid) && isValidPwd(et_pwd)) {
					mLoginType = mLoginType_Local;
					requestLogin();
				}
				break;
			case R.id.tv_register:
				if (Utils.isNotFastClick()) {
					Intent intent = new Intent(mContext, RegisterActivityStep1.class);
					startActivity(intent);
				}
				break;
			case R.id.tv_forget_pwd:
				if (Utils.isNotFastClick()) {
					Intent intent = new Intent(mContext, ForgetPasswordActivityStep1.class);
					intent.putExtra("start_from", "from_login");
					startActivity(intent);
				}
				break;
			case R.id.img_qq:
				// The type is set before authorization starts so requestThirdLogin sends, and the
				// listener stores, the matching login_type.
				mLoginType = mLoginType_QQ;
				loginByQQ();
				break;
			case R.id.img_wechat:
				mLoginType = mLoginType_Wechat;
				loginByWechat();
				break;
			case R.id.img_sina:
				mLoginType = mLoginType_Sina;
				loginByWeibo();
				break;
			default:
				break;
		}
	}

	/**
	 * 进行登录操作
	 */
	private void requestLogin() {
		// Stays disabled until a response arrives; both the success and error paths of
		// loginListener enable it again.
		btn_login.setEnabled(false);
		ArrayMap<String, String> requestParams = new ArrayMap<String, String>();
		requestParams.put("username", et_uid.getText().toString());
		requestParams.put("password", et_pwd.getText().toString());
		requestParams.put("user_ip", Utils.getIp());
		// Always sends the local type 0, whatever mLoginType holds.
		requestParams.put("login_type", String.valueOf(mLoginType_Local));
		RequestLoginApi requestLoginApi = new RequestLoginApi(loginListener, this);
		requestLoginApi.setRequestParams(requestParams);
		HttpManager.getInstance().doHttpDeal(requestLoginApi);
	}

    /**
     * A null model enables the button again but stores nothing, so the screen stays open.
     */
    HttpOnNextListener<UserModel> loginListener = new HttpOnNextListener<UserModel>() {
		@Override
		public void onNext(UserModel userModel) {
			btn_login.setEnabled(true);
			if (userModel != null) {
				// Token and id must be stored before getUserInfo, because it reads them back from
				// DBManager to build its request.
				DBManager.getInstance(mContext).setUserToken(userModel.getAccess_token());
				DBManager.getInstance(mContext).setUserId(String.valueOf(userModel.uid));
				DBManager.getInstance(mContext).setUserLoginType(mLoginType);
				getUserInfo();
			}
		}

		@Override
		public void onError(Throwable e) {
			super.onError(e);
			// Shows the exception's message and enables the button again so the user can retry.
			Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
			btn_login.setEnabled(true);
		}
	};

	/**
	 * 当QQ登录认证或微信/微博授权成功后调用
	 */
	@Override
	protected void onLoginSuccess(String openid, String nickname, String figureurl) {
		// Called with the provider's openid, nickname and avatar URL; mLoginType, already set by
		// the tapped icon, picks the login_type sent.
		requestThirdLogin(openid, nickname, figureurl);
		Logger.d("4.2onLoginSuccesslOGIN", "onLoginSuccess");
	}

	@Override
	protected void onLoginError(int result) {

	}

	/**
	 * 第三方授权登录
	 *
	 * @param openid      针对一个用户是唯一的
	 * @param nickname    昵称
	 * @param headPhotoUrl 头像
	 */
	private void requestThirdLogin(String openid, String nickname, String headPhotoUrl) {
		// The password button is also disabled while the third-party request is in flight.
		btn_login.setEnabled(false);
		ArrayMap<String, String> requestParams = new ArrayMap<String, String>();
		requestParams.put("action", "third");
		// Example: after a WeChat tap mLoginType is 2, so login_type is sent as "2" and 2 is
		// stored on success.
		requestParams.put("login_type", String.valueOf(mLoginType));
		requestParams.put("open_id", openid);
		requestParams.put("nick_name", nickname);
		requestParams.put("head_portrait", headPhotoUrl);
		requestParams.put("area_id", Utils.getAreaId(mContext));
		RequestThirdLoginApi requestThirdLoginApi = new RequestThirdLoginApi(
				new HttpOnNextListener<UserModel>() {
					@Override
					public void onNext(UserModel userModel) {
						Logger.d("4.3ONNEXT", "onNext");
						btn_login.setEnabled(true);
						if (userModel != null) {
							DBManager.getInstance(mContext)
									.setUserToken(userModel.getAccess_token());
							DBManager.getInstance(mContext)
									.setUserId(String.valueOf(userModel.uid));
							DBManager.getInstance(mContext).setUserLoginType(mLoginType);
							// A successful third-party login also logs a registration event with
							// its channel map.
							MobclickAgent.onEvent(LoginActivity.this, "_register_event_", Utils.getChannelMapThirdRegister(LoginActivity.this));
							getUserInfo();
						}
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						// Unlike password login, no toast is shown here; only the button is
						// enabled again.
						btn_login.setEnabled(true);
					}
				}, this);
		requestThirdLoginApi.setRequestParams(requestParams);
		HttpManager.getInstance().doHttpDeal(requestThirdLoginApi);
	}

	/**
	 * 根据获取到的userid获取用户的相关信息
	 */
	private void getUserInfo() {
		ArrayMap<String, String> requestParams = new ArrayMap<String, String>();// 获取用户信息
		requestParams.put("action", "query");
		// user_id and uid both carry the stored id, and token is the one the login listener stored
		// just before.
		requestParams.put("user_id", DBManager.getInstance(this).getUserId());
		requestParams.put("uid", DBManager.getInstance(this).getUserId());
		requestParams.put("token", DBManager.getInstance(this).getUserToken());
		RequestUserInfoApi requestUserInfoApi = new RequestUserInfoApi(new HttpOnNextListener<UserModel>() {
			@Override
			public void onNext(UserModel userModel) {
				// A null profile leaves the screen open, with the token and id from login still
				// stored.
				if (userModel != null) {
					// The profile is saved before the notifications and before any target screen
					// opens, so they see the updated user.
					saveUserInfo(String.valueOf(userModel.uid), userModel.nick_name, userModel.image, userModel.token, userModel.push_flag, userModel, 0);
					sendUserLogin();
					EventBus.getDefault().post(new MessageNoDataEvent.LoginSuccessBroadcast());
					setResult(RESULT_OK);
                    // Opens the screen named by toPage; a null or unknown name opens nothing and
                    // the activity just finishes. ToPublishActivity also gets a fromPage extra and
                    // a slide-up transition.
                    if ("MyFavoriteActivity".equals(toPage)) {
                        startActivityDefault(new Intent(mContext,MyFavoriteActivity.class));
                    } else if ("MyCommentActivity".equals(toPage)) {
                        startActivityDefault(new Intent(mContext,MyCommentActivity.class));
                    } else if ("MyMessageActivity".equals(toPage)) {
                        startActivityDefault(new Intent(mContext,MyMessageActivity.class));
                    } else if ("FeedBackActivity".equals(toPage)) {
                        startActivityDefault(new Intent(mContext,FeedBackActivity.class).putExtra("feedback_title","意见反馈"));
                    }else if ("MyRewardActivity".equals(toPage)) {
                        startActivityDefault(new Intent(mContext,MyRewardActivity.class));
                    }else if ("SettingActivity".equals(toPage)) {
                        startActivityDefault(new Intent(mContext,SettingActivity.class));
                    }else if ("MyAttentionActivity".equals(toPage)) {
                        startActivityDefault(new Intent(mContext,MyAttentionActivity.class));
                    }else if ("MyPublishActivity".equals(toPage)) {
                        startActivityDefault(new Intent(mContext,MyPublishActivity.class));
                    }else if ("ToPublishActivity".equals(toPage)) {
                        startActivityDefault(new Intent(mContext,ToPublishActivity.class).putExtra("fromPage","LoginActivity"));
                        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                    }
					else if ("ChangePasswordActivityStep1".equals(toPage)) {
						startActivityDefault(new Intent(mContext,ChangePasswordActivityStep1.class));
					}
                    else if ("BindPhoneActivityStep1".equals(toPage)) {
                        startActivityDefault(new Intent(mContext,BindPhoneActivityStep1.class));
                    }
					// Runs for every non-null profile, so the caller gets RESULT_OK whether or not
					// a target screen opened.
					finishDefault();
				}
			}
		}, this);
		requestUserInfoApi.setRequestParams(requestParams);
		HttpManager.getInstance().doHttpDeal(requestUserInfoApi);
	}

	// 保存用户信息
	private void saveUserInfo(String uid, String userName, String image, String token,
							  String push_flag, UserModel data, int isRegister) {
		// Overwrites the id stored at login with the one from the profile, and records the current
		// app version alongside it.
		DBManager.getInstance(mContext).setUserId(uid);
		DBManager.getInstance(mContext).setUserNickName(userName);
		DBManager.getInstance(mContext).setUserAvatarUrl(image);
		DBManager.getInstance(mContext).setUserModelJson(data);

		DBManager.getInstance(mContext).setVersion(Utils.getVersion(mContext));
	}

	/**
	 * Delivered on the main thread, so setLogout can safely update views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveMessage(MessageNoDataEvent.UserLogout userLogout) {
		Logger.d("4.2eventbus", "UserLogout_onReceiveMessage");
		setLogout();
	}
    /***-------------------------------------- 密码输入框相关配置 ---------------------------------------------***/

    /**
     * 密码输入框变化监听事件
     */
	TextWatcher mPwdChangeWatcherListener = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: uid "138" with a six-character password selects the button, while five
            // characters or an empty uid deselect it. Only the password field has this watcher, so
            // editing the uid alone does not re-evaluate.
            if (et_uid.getText().length() > 0 && et_pwd.getText().length() >= 6) {
				btn_login.setSelected(true);
            } else {
				btn_login.setSelected(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

	@Override
	public void onResume() {
		super.onResume();
		// Page id 121 is marked as current on resume and recorded as last on pause.
		StatisticsUtils.CURRENT_PAGE_ID  = "121";
	}

	@Override
	public void onPause() {
		super.onPause();
		StatisticsUtils.LAST_PAGE_ID  = "121";
	}
}

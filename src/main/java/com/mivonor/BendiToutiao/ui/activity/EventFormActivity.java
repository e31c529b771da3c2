/*
 * Builds a sign-up form at runtime from field descriptions fetched from the server, collects the
 * answers and submits them. onCreate reads the activity id and calls requestGetFormParams. On
 * success, drawFormWithParams adds one view per text, radio or checkbox item and the bottom note
 * view. Each field's listener writes its answer into the shared paramMap under the item's name.
 * Commit checks that every item has a non-empty answer, then requestComplete sends the map as JSON
 * and broadcasts a refresh event.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.common_utils.CheckUtils;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.EventFormItem;
import com.mivonor.BendiToutiao.model.entity.EventFormModelResult;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.widget.dialog.DialogTips;
import com.common.androidlib.utils.density.DensityUtil;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class EventFormActivity extends BaseSwipeBackActivity {
    /**
     * Read from the launch intent in onCreate and sent with both the form request and the submit
     * request.
     */
    private String activity_id;
    private TextView tv_commit;
    /**
     * Answers keyed by item name. Only field listeners write it, so an item the user never touched
     * has no entry, and the commit check treats that as empty.
     */
    private ArrayMap<String, String> paramMap = new ArrayMap<>();

    /**
     * Does nothing on a null context. FLAG_ACTIVITY_NEW_TASK is added only when the caller is not
     * an Activity, because starting an activity from any other context needs a new task.
     */
    public static void launch(Context context, String activity_id) {
        if (context != null) {
            Intent intent = new Intent(context, EventFormActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("activity_id", activity_id);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_event_form);
        activity_id = getIntent().getStringExtra("activity_id");
        // A missing extra falls back to a fixed id, so the form request always carries an
        // activity_id.
        if (activity_id == null) {
            activity_id = "12319889";
        }
        tv_title.setText("报名");
        ((ImageView) findViewById(R.id.iv_back)).setVisibility(View.VISIBLE);
        //处理后退按钮
        this.setClickBackButtonListener(R.id.iv_back);

        // The page has no fields until this request succeeds.
        requestGetFormParams();

    }

    /**
     * 网络请求，获取表单参数
     */
    public void requestGetFormParams() {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("user_id", DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("activity_id", activity_id);

        OkHttpManager.post(HttpValue.HOST_BIG + "Activity/form", request_params, this, new JsonCallback<EventFormModelResult>() {
            // A failure shows a short message, and the page stays without fields.
            @Override
            public void onFailure(int code, String errorMsg) {
                Toast.makeText(EventFormActivity.this, "表单加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(EventFormModelResult eventFormModelResult) {
                // A null result or null item list leaves the page empty, with no bottom view and
                // no commit listener, so nothing can be submitted.
                if (null == eventFormModelResult || null == eventFormModelResult.getItems()) {
                    return;
                }
                List<EventFormItem> list = eventFormModelResult.getItems();
                String remark = eventFormModelResult.getRemark();
                drawFormWithParams(list, remark);
            }
        });
    }

    /**
     * 根据获取到的表单参数，渲染整个页面
     */
    public void drawFormWithParams(final List<EventFormItem> list, String remark) {
        // Tapping the container outside a field hides the soft keyboard.
        LinearLayout container = findViewById(R.id.container);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
            }
        });
        View itme_view;
        for (EventFormItem eventFormItem : list) {
            // Only "text", "radio" and "checkbox" get a view. An item of any other type still
            // takes part in the commit check but never gets an answer, so commit reports it as not
            // filled.
            String inputType = eventFormItem.getType();
            String key = eventFormItem.getKey();
            // The name is the answer's key in paramMap and the submitted JSON. The key is only
            // shown as the label, the hint and the missing-field message.
            final String paramName = eventFormItem.getName();
            final String keyboard = eventFormItem.getKeyboard();


            //1.1input
            if ("text".equals(inputType)) {
                itme_view = LayoutInflater.from(this).inflate(R.layout.item_input, null);
                TextView tv_label = itme_view.findViewById(R.id.tv_label);
                final EditText et_input = itme_view.findViewById(R.id.et_input);
                tv_label.setText(key);
                et_input.setHint("请输入" + key);
                // The "number" keyboard uses the phone input class. The watcher below still
                // rejects anything that is not an integer.
                if ("number".equals(keyboard)) {
                    et_input.setInputType(InputType.TYPE_CLASS_PHONE);
                } else {
                    et_input.setInputType(InputType.TYPE_CLASS_TEXT);
                }

                et_input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if ("number".equals(keyboard)) {
                            // Example: typing "12a" fails isInteger, so the field shows an error
                            // and is cleared. setText("") runs this watcher again with "", which
                            // passes the empty check and stores "", so an invalid entry wipes the
                            // stored answer.
                            if (!Utils.isEmpty(s.toString()) && !CheckUtils.isInteger(s.toString())) {
                                et_input.setError("请输入纯数字");
                                et_input.setText("");
                                et_input.requestFocus();
                            } else {
                                paramMap.put(paramName, s.toString());
                            }
                        } else {
                            paramMap.put(paramName, s.toString());
                        }
                    }
                });

                container.addView(itme_view, mLayoutParams);
            }
            //1.2单选radioButton
            else if ("radio".equals(inputType)) {
                itme_view = LayoutInflater.from(this).inflate(R.layout.item_radio, null);
                TextView tv_label = itme_view.findViewById(R.id.tv_label);
                tv_label.setText(key);

                RadioGroup radioGroup1 = itme_view.findViewById(R.id.radioGroup1);
                // Adds one RadioButton per option string. For radio items, getValue() and its
                // option array must be non-null or this loop throws.
                for (int i = 0; i < eventFormItem.getValue().getOption().length; i++) {
                    String radioName = eventFormItem.getValue().getOption()[i];
                    RadioButton tempButton = new RadioButton(this);
                    tempButton.setPadding(30, 0, 0, 0);
                    tempButton.setMinimumHeight(DensityUtil.dp2px(this, 30f));
                    tempButton.setButtonDrawable(R.drawable.radio_btn_selector);
                    tempButton.setText(radioName);
                    tempButton.setTextColor(Color.parseColor("#444444"));
                    radioGroup1.addView(tempButton, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                }

                radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                        // Stores the checked button's text, so the submitted answer is the option
                        // label itself.
                        RadioButton tempButton = findViewById(checkedId);
                        paramMap.put(paramName, tempButton.getText().toString());
                    }
                });
                container.addView(itme_view, mLayoutParams);
            }
            //1.3选择多选框checkbox
            else if ("checkbox".equals(inputType)) {
                // Each checkbox item gets its own set, shared by the listeners of that item's
                // boxes and holding the labels currently checked.
                final Set<String> set = new HashSet<>();
                itme_view = LayoutInflater.from(this).inflate(R.layout.item_checkbox, null);
                TextView tv_label = itme_view.findViewById(R.id.tv_label);
                tv_label.setText(key);

                LinearLayout layout_container = itme_view.findViewById(R.id.layout_checkbox_container);
                for (int i = 0; i < eventFormItem.getValue().getOption().length; i++) {
                    final String radioName = eventFormItem.getValue().getOption()[i];
                    CheckBox tempButton = new CheckBox(this);
                    tempButton.setButtonDrawable(R.drawable.radio_btn_selector);
                    tempButton.setPadding(30, 0, 0, 0);
                    tempButton.setMinimumHeight(DensityUtil.dp2px(this, 30f));
                    tempButton.setText(radioName);
                    tempButton.setTextColor(Color.parseColor("#444444"));
                    tempButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                set.add(radioName);
                            } else {
                                set.remove(radioName);
                            }

                            // Joins the set by prepending each label. Example: with iteration
                            // order A then B, paramStr goes "A," → trimmed to "A" → "B,A", and the
                            // stored value ends as "[B,A]". The order follows HashSet iteration,
                            // not the order the boxes were checked.
                            String paramStr = "";
                            if (set.size() > 0) {
                                for (String string : set) {
                                    paramStr = string + "," + paramStr;
                                    if (paramStr.endsWith(",") && paramStr.length() > 1) {
                                        paramStr = paramStr.substring(0, paramStr.lastIndexOf(","));
                                    }
                                    // This runs inside the loop, so each pass overwrites the entry
                                    // and the full join from the last pass is what remains.
                                    paramMap.put(paramName, "[" + paramStr + "]");
                                }
                            } else {
                                // Unchecking every box stores "", which the commit check treats as
                                // unanswered.
                                paramMap.put(paramName, paramStr);
                            }
                        }
                    });
                    layout_container.addView(tempButton, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                container.addView(itme_view, mLayoutParams);
            }
        }

        // The bottom view is appended after all fields and shows the server's remark text.
        itme_view = LayoutInflater.from(this).inflate(R.layout.item_bottom_complete, null);
        container.addView(itme_view, mLayoutParams);
        TextView tv_note = itme_view.findViewById(R.id.tv_note);
        tv_note.setText(remark);

        tv_commit = findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items are checked in list order and the loop stops at the first empty answer, so
                // the toast names only that one field.
                boolean formCompleteFlag = true;
                String tipStr = "";
                for (EventFormItem eventFormItem : list) {
                    if (Utils.isEmpty(paramMap.get(eventFormItem.getName()))) {
                        formCompleteFlag = false;
                        tipStr = eventFormItem.getKey();
                        break;
                    }
                }
                if (formCompleteFlag) {
                    requestComplete(paramMap);
                } else {
                    // A centered toast names the missing field by its label.
                    Toast mToast = Toast.makeText(mContext, "“" + tipStr + "”一栏未输入信息", Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }
            }
        });
    }

    /**
     * 网络请求，完成报名
     */
    public void requestComplete(ArrayMap<String, String> paramsMap) {
        // The button stays disabled while the request is in flight so it cannot be submitted
        // twice. Both callbacks turn it back on.
        tv_commit.setEnabled(false);

        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("user_id", DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("activity_id", String.valueOf(activity_id));
        // The answers go as a single JSON object mapping each item name to its string value.
        request_params.put("data", new Gson().toJson(paramsMap));

        OkHttpManager.post(HttpValue.HOST_BIG + "Activity/submit", request_params, this, new JsonCallback<Object>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                tv_commit.setEnabled(true);
            }

            @Override
            public void onResponse(Object result) {
                tv_commit.setEnabled(true);
                // EventListActivity subscribes to this event and reloads its first page.
                EventBus.getDefault().post(new MessageNoDataEvent.RefreshEventDetail());

                // The dialog cannot be cancelled. Its confirm button dismisses it and then closes
                // this page.
                final DialogTips dialog = new DialogTips(EventFormActivity.this, "提醒", "报名成功，有问题请电话联系主办方", "确定", false, true, "取消");
                dialog.setCancel(false);
                dialog.SetOnSuccessListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                        finishDefault();
                    }
                });

                dialog.show();

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The same page id is written as current while the page is visible and as last once it is
        // paused.
        StatisticsUtils.CURRENT_PAGE_ID = "321";
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "321";
    }


}

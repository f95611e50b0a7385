package com.bravodex.bairuischool.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class SuggestActivity extends SlideBackActivity implements
		View.OnClickListener {
	private RelativeLayout backBtn;

	class TextWatcher implements android.text.TextWatcher {
		private TextView view;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The counter view is looked up again on each change. The text it shows is the current
			// length over 500, e.g. "12/500".
			view = (TextView) findViewById(R.id.textnumber);
			int num = s.length();
			view.setText(num + "/" + 500);
		}

	}

	private EditText edittext;
	private Button tijiao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		setTitle(R.string.suggest);
		initViews();
	}

	private void initViews() {
		backBtn = (RelativeLayout) findViewById(R.id.head_back);
		backBtn.setOnClickListener(this);
		edittext = (EditText) findViewById(R.id.activity_suggestion_feedback_content);
		edittext.addTextChangedListener(new TextWatcher());
		tijiao = (Button) findViewById(R.id.tj_btn);
		tijiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.tj_btn:
			// Empty input is rejected before any request is made. The 500 shown in the counter is
			// only displayed; no length limit is enforced.
			if (edittext.getText().length() == 0) {
				Utils.shortToastShow(context, "反馈内容不能为空");
			} else {
				toSuggest();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交意见
	 */
	private void toSuggest() {
		// The submit button stays disabled until the request returns, in both the success and
		// failure callbacks, to block repeat submissions.
		tijiao.setEnabled(false);
		Utils.showProgressDialog(this);
		UserInfo userInfo = KApplication.getInstance().getUserInfo();
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", edittext.getText().toString());
		params.put("user_id", userInfo.getId());
		params.put("token", userInfo.getToken());
		// The server returns no payload for this call, so the result is typed as Void.
		appAction.callPostService("/add_suggestion", params, Void.class,
				new TypeToken<ApiResponse<Void>>() {
				}.getType(),
				new ActionCallbackListener<Void>() {
					@Override
					public void onSuccess(Void data) {
						Utils.closeDialog();
						tijiao.setEnabled(true);
						DialogSave();
					}

					@Override
					public void onFailure(String errorEvent, String message) {
						Utils.closeDialog();
						DialogSend(message);
						tijiao.setEnabled(true);
					}
				});
	}

	/**
	 * 提交成功的提示
	 */
	private void DialogSave() {
		final CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("提交成功");
		builder.setPositiveButton(getResources().getString(R.string.confirm),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context,
								MainHomeActivity.class);
						// The key extra KEY_PERSON is passed to MainHomeActivity when the user
						// leaves this screen after a successful submit.
						intent.putExtra("key", MainHomeActivity.KEY_PERSON);
						startActivity(intent);
					}
				});

		builder.create().show();
	}

	/**
	 * 提交失败的提示
	 * 
	 * @param title
	 */
	private void DialogSend(String title) {
		final CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(title);
		builder.setPositiveButton(getResources().getString(R.string.confirm),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}
}

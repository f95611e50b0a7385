/*
 * Runs the registration screen: it collects a phone number, an SMS code, a password, personal
 * details and a department and position picked from two spinners, checks them, and posts them to
 * "/register". The register button first checks the agreement tick (isSelected), then opens a
 * confirmation dialog, and only its confirm button calls toRegister. The spinner listeners write
 * bumen_key, zhiwu_key, bumen_new and zhiwu_new, which toRegister reads later. On success the user
 * is stored in KApplication, an authority level is derived, the phone is saved, any stored
 * password is removed, the push registration id is uploaded and MainHomeActivity opens.
 */
package com.bravodex.bairuischool.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.google.common.reflect.TypeToken;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.adapter.MyspinnerAdapter;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.bairuischool.util.DialogUtil;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.bairuischool.views.CountdownButton;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.UserInfo;
import com.bravodex.model.ZidianModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册页
 */
public class RegisterActivity extends SlideBackActivity implements View.OnClickListener{

	private ImageView backBtn, gou_iv;
	private Button ftBtn;
	private CountdownButton getVertify;
	private EditText phoneEdit, verifyEdit, pwdEdit, real_xing_et, company_et, youxiang_et, address_et, zuoji_et;
	private Spinner bumen_spinner, zhiwu_spinner;
	private MyspinnerAdapter bumen_adapter, zhiwu_adapter;
	/**
	 * Filled in initViews with 14 entries whose key equals their index; entry 0 is a prompt, not a
	 * department.
	 */
	List<ZidianModel> bumenlist = new ArrayList<ZidianModel>();
	List<ZidianModel> zhiwulist = new ArrayList<ZidianModel>();
	/**
	 * Hold the key of the current spinner selection; 0 means the prompt row, and toRegister
	 * rejects it.
	 */
	int bumen_key, zhiwu_key;
	/**
	 * bumen and zhiwu hold the full numbered label, while bumen_new and zhiwu_new hold only the
	 * name sent to the server; the latter stay null until a non-prompt row is chosen.
	 */
	String bumen, zhiwu, bumen_new, zhiwu_new;
	/**
	 * Starts true, so the agreement counts as ticked until gou_iv is tapped.
	 */
	boolean isSelected=true;			//判断是否选中
	private TextView xieyi_tv;		//注册协议

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
	}

	/**
	 * Looks up every view, routes clicks to onClick, and builds both spinner lists before
	 * attaching their adapters and listeners.
	 */
	private void initViews() {
		backBtn = (ImageView) findViewById(R.id.head_back);
		gou_iv =  (ImageView) findViewById(R.id.gou_iv);		//勾图标

		ftBtn = (Button) findViewById(R.id.rg_btn);
		getVertify = (CountdownButton) findViewById(R.id.get_vertify);
		phoneEdit = (EditText) findViewById(R.id.phone);
		verifyEdit = (EditText) findViewById(R.id.verify);
		pwdEdit = (EditText) findViewById(R.id.pwd);
		real_xing_et = (EditText) findViewById(R.id.real_xing_et);
		company_et = (EditText) findViewById(R.id.company_et);
		youxiang_et = (EditText) findViewById(R.id.youxiang_et);
		address_et = (EditText) findViewById(R.id.address_et);
		zuoji_et = (EditText) findViewById(R.id.zuoji_et);
		xieyi_tv = (TextView) findViewById(R.id.xieyi_tv);
		xieyi_tv.setOnClickListener(this);
		bumen_spinner = (Spinner) findViewById(R.id.bumen_spinner);
		zhiwu_spinner = (Spinner) findViewById(R.id.zhiwu_spinner);

		backBtn.setOnClickListener(this);
		gou_iv.setOnClickListener(this);
		ftBtn.setOnClickListener(this);
		getVertify.setOnClickListener(this);


		//部门下拉框
		for(int i = 0;i<14;i++){
			ZidianModel model = new ZidianModel();
			model.key = i;

			if(i==0){
				model.value = "请选择您所在的部门";
			}else if (i==1) {
				model.value = i + "、总经办";
			}else if (i==2) {
				model.value = i + "、投资部";
			}else if (i==3) {
				model.value = i + "、财务部";
			}else if (i==4) {
				model.value = i + "、运营部";
			}else if (i==5) {
				model.value = i + "、设计部";
			}else if (i==6) {
				model.value = i + "、工程部";
			}else if (i==7) {
				model.value = i + "、成本部";
			}else if (i==8) {
				model.value = i + "、营销部";
			}else if (i==9) {
				model.value = i + "、销售部";
			}else if (i==10) {
				model.value = i + "、人力资源部";
			}else if (i==11) {
				model.value = i + "、项目部";
			}else if (i==12) {
				model.value = i + "、客户部";
			}else if (i==13) {
				model.value = i + "、法务部";
			}

			bumenlist.add(model);
		}
		bumen_adapter = new MyspinnerAdapter(this, bumenlist);
		bumen_spinner.setAdapter(bumen_adapter);
		bumen_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The adapter was given this same list, so the spinner position is also the list
				// index.
				bumen_key = bumenlist.get(position).key;
				bumen = bumenlist.get(position).value;

				// The prompt has no "、", so splitting it would leave no temp[1]; for position 3,
				// "3、财务部" splits into ["3", "财务部"] and temp[1] is "财务部".
				if(position != 0){		//去掉序号，保留部门名称
					String[] temp=bumen.split("、");
					bumen_new = temp[1];
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});


		//职务下拉框
		for(int i = 0;i<9;i++){
			ZidianModel model = new ZidianModel();
			model.key = i;

			if(i==0){
				model.value = "请选择您的职务";
			}else if (i==1) {
				model.value = i + "、董事长";
			}else if (i==2) {
				model.value = i + "、总经理";
			}else if (i==3) {
				model.value = i + "、总裁/副总";
			}else if (i==4) {
				model.value = i + "、副总经理";
			}else if (i==5) {
				model.value = i + "、总监/副总监";
			}else if (i==6) {
				model.value = i + "、经理/副经理";
			}else if (i==7) {
				model.value = i + "、主管";
			}else if (i==8) {
				model.value = i + "、专员";
			}

			zhiwulist.add(model);
		}
		zhiwu_adapter = new MyspinnerAdapter(this, zhiwulist);
		zhiwu_spinner.setAdapter(zhiwu_adapter);
		zhiwu_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				zhiwu_key = zhiwulist.get(position).key;
				zhiwu = zhiwulist.get(position).value;

				// Strips the number prefix the same way, e.g. "2、总经理" becomes "总经理".
				if(position != 0){		//去掉序号，保留职务名称
					String[] temp=zhiwu.split("、");
					zhiwu_new = temp[1];
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	/**
	 * 获取验证码
	 */
	public void toSendCode(View v) {
		final String phoneNum = phoneEdit.getText().toString();
		// The whole string must be a 1 followed by ten digits, so "13800000000" passes and
		// "23800000000" fails.
		final Pattern pattern = Pattern.compile("1\\d{10}");
		final Matcher matcher = pattern.matcher(phoneNum);

		if (phoneNum.equals("")) {
			DialogPhone(getString(R.string.login_phone));
		} else if (phoneNum.length() != 11 || !matcher.matches()) {
			DialogPhone(getString(R.string.input_correct_phone));
		} else {
			// The request is asynchronous; the countdown below starts as soon as it is sent, not
			// when it succeeds.
			appAction.sendSmsCode(phoneNum, new ActionCallbackListener<Void>() {
				@Override
				public void onSuccess(Void data) {
					Utils.shortToastShow(context, "验证码已发送");
				}

				@Override
				public void onFailure(String errorEvent, String message) {
					// Re-enables the button so the user can ask for a new code after a failed
					// send.
					getVertify.setEnabled(true);
					DialogPhone(message);
				}
			});

			getVertify.start();
		}
	}


	/**
	 * 注册
	 */
	public void toRegister(View v) {

		final String phoneNum = phoneEdit.getText().toString();
		String code = verifyEdit.getText().toString();
		// Only the value from Utils.sha1 is sent; the emptiness check below reads the raw field
		// text instead.
		String password = Utils.sha1(pwdEdit.getText().toString());
		String realName = real_xing_et.getText().toString();
		String company = company_et.getText().toString();
		String youxiang = youxiang_et.getText().toString();
		String address = address_et.getText().toString();
		String zuoji = zuoji_et.getText().toString();


		final Pattern pattern = Pattern.compile("1\\d{10}");
		final Matcher matcher = pattern.matcher(phoneNum);
		// Checks run in order, and the first one that fails shows a dialog and returns without
		// sending anything.
		if (phoneNum.equals("")) {
			DialogPhone(getString(R.string.login_phone));
		} else if (phoneNum.length() != 11 || !matcher.matches()) {
			DialogPhone(getString(R.string.input_correct_phone));
		}  else if (pwdEdit.getText().toString().equals("")) {
			DialogPhone(getString(R.string.input_you_password));
		} else if (verifyEdit.getText().toString().equals("")) {
			DialogPhone(getString(R.string.verify_lint));
		} else if (realName.equals("")) {
			// An empty name uses a two-string dialog from DialogUtil rather than the one-button
			// prompt.
			DialogUtil.creatSingleDialog(this, getString(R.string.input_your_name), getString(R.string.input_your_name2));
		}  else if(!isNameYes(realName)){	//真实姓名判断
			DialogPhone(getString(R.string.input_your_namehege));
		} else if (bumen_key == 0) {
			DialogPhone(getString(R.string.input_select_bumen));
		} else if (zhiwu_key == 0) {
			DialogPhone(getString(R.string.input_select_bumen));
		} else if(youxiang!=null & !youxiang.equals("") && !RegexUtils.isEmail(youxiang)) {
			//邮箱格式判断
			DialogPhone(getString(R.string.input_email_adress));
		} else {


			// Blocks repeat submissions while the request is in flight; both callbacks turn the
			// button back on.
			ftBtn.setEnabled(false);

			Map<String, String> params = new HashMap<String, String>();
			params.put("appKey", "YOUR_APP_KEY");
			params.put("phone", phoneNum);
			params.put("code", code);
			params.put("pwd", password);
			params.put("name", realName);				//姓名
			params.put("company", company);				//公司名字
			// bumen_key was checked as non-zero above, which means the listener saw a non-prompt
			// position and set bumen_new.
			params.put("department", bumen_new);			//部门
			params.put("duties", zhiwu_new);			//职务
			params.put("email", youxiang);			//邮箱
			params.put("address", address);			//地址
			params.put("landline", zuoji);			//座机

			// The TypeToken carries the generic ApiResponse<UserInfo> type that a plain class
			// literal cannot express.
			appAction.callPostService("/register", params, UserInfo.class,
					new TypeToken<ApiResponse<UserInfo>>() {
					}.getType(), new ActionCallbackListener<UserInfo>() {
						@Override
						public void onSuccess(UserInfo data) {
							Utils.closeDialog();
							KApplication.getInstance().setUserInfo(data);


							// Authority id 2 maps to level 2, 5 to level 1 and 6 to level 0 with
							// the student name; any other id leaves the level as it was.
							if (data.getAuthority_id() == 2) {
								KApplication.getInstance().setAuthory(2);
							} else if (data.getAuthority_id() == 5) {
								KApplication.getInstance().setAuthory(1);
							} else if (data.getAuthority_id() == 6) {//学员
								// Reads the user back from KApplication and relabels its authority
								// name as student.
								UserInfo userInfo = KApplication.getInstance().getUserInfo();
								userInfo.setAuthority_name(getString(R.string.student));
								KApplication.getInstance().setAuthory(0);
							}



							ftBtn.setEnabled(true);
							// Saves the raw phone text for later logins; pwdInfo clears the saved
							// password rather than storing this one.
							memInfo(phoneEdit.getText().toString());
							pwdInfo((pwdEdit.getText().toString()));

							Intent i = new Intent(context, MainHomeActivity.class);
							// MainHomeActivity receives "key" = 2.
							i.putExtra("key", 2);

							// The upload is not awaited, and the activity finishes right after
							// starting MainHomeActivity.
							welcome(data.getId());		// 上传极光推送 registrationId

							startActivity(i);
							finish();
						}

						@Override
						public void onFailure(String errorEvent, String message) {
							Utils.closeDialog();
							DialogPhone(message);

							ftBtn.setEnabled(true);
						}
					});
		}
	}

	//上传极光推送 registrationId
	private void welcome(String userId) {
		// The params map stays empty because both values travel in the hand-built query string.
		Map<String, String> parms = new HashMap<String, String>();
		String id = KApplication.getInstance().getjPushRegistrationID();
		Type type = new TypeToken<ApiResponse<Void>>() {
		}.getType();
		// A failure only shows a toast; the user is already registered and logged in at this
		// point.
		appAction.callGetService("/welcome?registrationId=" + id + "&user_id=" + userId, parms, Void.class, type, new ActionCallbackListener<Void>() {
			@Override
			public void onSuccess(Void data) {

			}

			@Override
			public void onFailure(String errorCode, String message) {
				Utils.shortToastShow(context, message);

			}
		});
	}


	//判断 真实姓名中是否 包含 特殊符号字符串
	public boolean isNameYes(String str) {
		// Each character of teshuStr is tested alone with substring; any one found in the name
		// returns false, so digits in a name are also rejected.
		String teshuStr = "~￥#&*<>《》()[]{}【】^@/￡¤￥|§¨「」『』￠￢￣:;---~@#￥&*（）——+|《》$_€1234567890";
		for (int i = 0; i < teshuStr.length(); i++) {
			if (str.contains(teshuStr.substring(i, i + 1))) {
				return false;
			}
		}
		return true;
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_back:
				finish();
				break;
			case R.id.rg_btn:
				// This button never registers directly; it either asks for the agreement or opens
				// the confirmation dialog, whose confirm button calls toRegister.
				if(!isSelected){
					DialogPhone("请勾选注册协议");
				}else{
					creatDoubleDialog(getString(R.string.regist_finish_first), getString(R.string.regist_finish_second));
				}

				break;
			case R.id.gou_iv:
				// Flips the agreement state and swaps the icon: gou1 means unticked and gou means
				// ticked.
				isSelected=!isSelected;
				if(!isSelected){
					gou_iv.setImageResource(R.drawable.gou1);
				}else{
					gou_iv.setImageResource(R.drawable.gou);
				}
				break;
			case R.id.get_vertify:
				toSendCode(v);
				break;
			case R.id.xieyi_tv:
				Intent intent = new Intent(this,RegistAgreetmentActivity.class);
				startActivity(intent);
				break;
		}
	}

	//长期存储用户信息
	private void memInfo(String usr) {
		// commit writes synchronously, so the phone is saved before the activity finishes.
		SharedPreferences.Editor pref_user = getSharedPreferences("bairui_login_name",MODE_PRIVATE).edit();
		pref_user.putString("username",usr);
		pref_user.commit();
	}
	//不存登录密码明文，并清掉以前存下的
	private void pwdInfo(String pwd) {
		SharedPreferences.Editor pref_user = getSharedPreferences("bairui_login_pwd",MODE_PRIVATE).edit();
		// Removing the key, instead of writing a new value, leaves no password in that preferences
		// file.
		pref_user.remove("userpwd");
		pref_user.commit();
	}

	/**  * 弹出提示框  */
	private void DialogPhone(String title) {
		// One-button message dialog used for every validation and server error on this screen.
		CustomDialog.Builder cBuilder = new CustomDialog.Builder(this);
		cBuilder.setMessage(title);
		cBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {   //取消提示窗口
				dialog.dismiss();
			}
		});
		cBuilder.create().show();
	}

	/**  * 注册确认提示框  */
	public void creatDoubleDialog(String first,String second) {
		// Builds a centered two-button dialog; the window gravity and animation are set after
		// show().
		final Dialog dialog = new Dialog(this, R.style.MyDialog1);
		dialog.setContentView(R.layout.dialog_bottom_double);
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle); //添加动画
		TextView first_tv= (TextView) dialog.findViewById(R.id.first_tv);
		TextView second_tv= (TextView) dialog.findViewById(R.id.second_tv);
		first_tv.setText(first);
		second_tv.setText(second);
		TextView baocun = (TextView) dialog.findViewById(R.id.baocun);
		TextView quxiao = (TextView) dialog.findViewById(R.id.quxiao);
		baocun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// toRegister runs its own checks, so the dialog is dismissed even when a check
				// fails and its message dialog opens instead.
				toRegister(v);
				dialog.dismiss();
			}
		});
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}


}

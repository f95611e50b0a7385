/*
 * Lets the signed-in user edit their profile. It reads the cached UserInfo from KApplication and
 * fills the text fields from it. It builds fixed department and position lists for two spinners,
 * whose listeners keep bumen_new and zhiwu_new up to date. On submit it checks the input, posts a
 * form map to /modify_user_info, saves the returned name and email in shared preferences and
 * replaces the cached UserInfo. A dialog then leads to the person tab of MainHomeActivity, and the
 * submit button stays disabled while the request is running.
 */
package com.bravodex.bairuischool.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.adapter.Myspinner1Adapter;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.UserInfo;
import com.bravodex.model.ZidianModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModifyInfoActivity extends SlideBackActivity implements View.OnClickListener{

	private TextView phone_tv,commit_tv;
	 private ImageView backBtn;
	 private EditText real_xing_et,company_et,youxiang_et,address_et,zuoji_et;
	 /**
	  * Read once in onCreate. It supplies the id, token and phone, which the user cannot edit on
	  * this screen.
	  */
	 private UserInfo userinfo;
	 private Spinner bumen_spinner,zhiwu_spinner; 
	 List<ZidianModel> bumenlist = new ArrayList<ZidianModel>();  
	 private Myspinner1Adapter bumen_adapter;
	 List<ZidianModel> zhiwulist = new ArrayList<ZidianModel>();
	 private Myspinner1Adapter zhiwu_adapter;
	 /**
	  * bumen_new and zhiwu_new hold the bare names sent to the server. They start as the stored
	  * department and duties, so submit can succeed without touching the spinners. Choosing the
	  * placeholder never overwrites them.
	  */
	 String bumen,zhiwu,bumen_new,zhiwu_new;
	 /**
	  * The key of the last selected item, which here always equals its list position.
	  */
	 int bumen_key,zhiwu_key;
	    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		userinfo = KApplication.getInstance().getUserInfo();
		// Seeded before initViews, so a spinner reporting its initial position 0 leaves the stored
		// values in place.
		bumen_new = userinfo.getDepartment();
		zhiwu_new = userinfo.getDuties();
		initViews();
	}

	private void initViews() {
		backBtn = (ImageView)findViewById(R.id.head_back);
		real_xing_et = (EditText)findViewById(R.id.real_xing_et);
		company_et = (EditText)findViewById(R.id.company_et);
		youxiang_et = (EditText)findViewById(R.id.youxiang_et);
		address_et = (EditText)findViewById(R.id.address_et);
		zuoji_et = (EditText)findViewById(R.id.zuoji_et);
		phone_tv = (TextView)findViewById(R.id.phone_tv);
		commit_tv = (TextView)findViewById(R.id.commit_tv);
		commit_tv.setOnClickListener(this);
		
		//部门、职务
		bumen_spinner = (Spinner)findViewById(R.id.bumen_spinner);
		zhiwu_spinner = (Spinner)findViewById(R.id.zhiwu_spinner);
		
		backBtn.setOnClickListener(this);
		
		real_xing_et.setText(userinfo.getName());
		phone_tv.setText(userinfo.getPhone());
		company_et.setText(userinfo.getCompany());
		youxiang_et.setText(userinfo.getEmail());
		address_et.setText(userinfo.getAddress());
		zuoji_et.setText(userinfo.getLandline());
		
		// 在创建spinner列表的adapter前，将数据都取好。
		for (int i = 0; i < 14; i++) {
			ZidianModel zidianModel = new ZidianModel(); 
			zidianModel.key = i;
			if(i==0){
				zidianModel.value = "请选择您所在的部门";
			}else if(i==1){
				zidianModel.value = i+"、总经办";
			}else if(i==2){
				zidianModel.value = i+"、投资部";
			}else if(i==3){
				zidianModel.value = i+"、财务部";
			}else if(i==4){
				zidianModel.value = i+"、运营部";
			}else if(i==5){
				zidianModel.value = i+"、设计部";
			}else if(i==6){
				zidianModel.value = i+"、工程部";
			}else if(i==7){
				zidianModel.value = i+"、成本部";
			}else if(i==8){
				zidianModel.value = i+"、营销部";
			}else if(i==9){
				zidianModel.value = i+"、销售部";
			}else if(i==10){
				zidianModel.value = i+"、人力资源部";
			}else if(i==11){
				zidianModel.value = i+"、项目部";
			}else if(i==12){
				zidianModel.value = i+"、客户部";
			}else if(i==13){
				zidianModel.value = i+"、法务部";
			}
			bumenlist.add(zidianModel);
		}
		// 将适配器跟spinner绑定
		bumen_adapter = new Myspinner1Adapter(this, bumenlist,0);
		bumen_spinner.setAdapter(bumen_adapter);
		
		bumen_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Spinner also calls this for the initial selection after layout, which is
						// position 0.
						bumen_key = bumenlist.get(position).key;
						bumen = bumenlist.get(position).value;
						// The placeholder has no "、" part, so it is skipped. For a real entry such
						// as "3、财务部", split("、")[1] gives "财务部", the bare name that is submitted.
						if(position!=0){
							String[] value = bumen.split("、");
						    bumen_new = value[1];
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		
		
		// Same layout as the department list: a placeholder at index 0, then entries 1 to 8 where
		// key equals index.
		for (int i = 0; i < 9; i++) {
			ZidianModel zidianModel = new ZidianModel(); 
			zidianModel.key = i;
			if(i==0){
				zidianModel.value = "请选择您的职务";
			}else if(i==1){
				zidianModel.value = i+"、董事长";
			}else if(i==2){
				zidianModel.value = i+"、总经理";
			}else if(i==3){
				zidianModel.value = i+"、总裁/副总";
			}else if(i==4){
				zidianModel.value = i+"、副总经理";
			}else if(i==5){
				zidianModel.value = i+"、总监/副总监";
			}else if(i==6){
				zidianModel.value = i+"、经理/副经理";
			}else if(i==7){
				zidianModel.value = i+"、主管";
			}else if(i==8){
				zidianModel.value = i+"、专员";
			}
			zhiwulist.add(zidianModel);
		}
		// 将适配器跟spinner绑定
		zhiwu_adapter = new Myspinner1Adapter(this, zhiwulist,1);
		zhiwu_spinner.setAdapter(zhiwu_adapter);
		
		zhiwu_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						zhiwu_key = zhiwulist.get(position).key;
						zhiwu = zhiwulist.get(position).value;
						// Same rule as the department listener: the placeholder keeps the previous
						// zhiwu_new, and any other entry stores the text after "、".
						if(position!=0){
							String[] value = zhiwu.split("、");
						    zhiwu_new = value[1];
						}
						
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			 finish();
			break;
		case R.id.commit_tv:
			// The checks run in order, and the first failure shows a dismiss-only dialog and
			// returns before any request. The name must be non-empty, and the department and
			// position must be neither null nor empty.
			if(real_xing_et.getText().toString().equals("")){
				DialogCompare(getString(R.string.input_name));
				return ;
			}
			// null is possible when the stored profile has no department and no spinner item has
			// been picked.
			if(bumen_new == null || bumen_new.equals("")){
				DialogCompare(getString(R.string.input_select_bumen));
				return ;
			}
			if(zhiwu_new == null || zhiwu_new.equals("")){
				DialogCompare(getString(R.string.input_select_bumen));
				return ;
			}
			initSubmit();
			break; 
		default:
			break;
		}
		
	}
 
	private void initSubmit() {
		 Map<String, String> parms = new HashMap<String, String>();
		 // The token is added only when present. login_id and phone always come from the cached
		 // profile, not from the screen.
		 if(userinfo.getToken()!=null){
			 parms.put("token", userinfo.getToken());
		 }
		 parms.put("login_id", userinfo.getId());
		 parms.put("name", real_xing_et.getText().toString());
		 parms.put("phone", userinfo.getPhone());
		 // Email is optional, and a blank field leaves the key out of the map. A non-blank value
		 // must pass RegexUtils.isEmail, otherwise this returns early while the button is still
		 // enabled.
		 if(!youxiang_et.getText().toString().equals("")){
			 if(!RegexUtils.isEmail(youxiang_et.getText().toString())){
				 DialogCompare(getString(R.string.input_email_adress));
				 return;
			 }else{
				 parms.put("email", youxiang_et.getText().toString());
			 }
		 }
		 
		 // Company, address and landline are always sent, even as empty strings.
		 parms.put("company", company_et.getText().toString());
		 
		 parms.put("department", bumen_new);
		 parms.put("duties", zhiwu_new);
		 parms.put("address", address_et.getText().toString());
		 parms.put("landline", zuoji_et.getText().toString());
		 
		 // The anonymous TypeToken subclass captures the generic type ApiResponse<UserInfo>, which
		 // plain UserInfo.class cannot express.
		 Type type = new TypeToken<ApiResponse<UserInfo>>(){}.getType();
		 // Disabled to stop repeated submits. It is re-enabled only on a null reply or a failure.
		 // On success it stays disabled while the dialog leads away.
		 commit_tv.setEnabled(false);
		 appAction.callPostService("/modify_user_info",parms,
				 			UserInfo.class,type,new ActionCallbackListener<UserInfo>(){
             @Override
             public void onSuccess(UserInfo data) {
            	 // A success with no body is handled like a failure.
            	 if(data==null){
            		 DialogCompare("修改信息失败，返回信息为空");
            		 commit_tv.setEnabled(true);
            	 }else{
            	 // Gson.toJson on a String gives its JSON literal, so a name of Ann is stored as
            	 // "Ann" with the quotes included, and a null becomes the text null.
            	 Gson gson = new Gson();
	         	 String userinfoName = gson.toJson(data.getName());
	        	 String userinfoEmail = gson.toJson(data.getEmail());
	        	 SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE); 
	        	 SharedPreferences.Editor editor = settings.edit();
	        	 editor.remove("name");
	        	 editor.putString("name", userinfoName);  
	        	 // The email preference is rewritten only when the user typed an email. Otherwise
	        	 // the previously stored value stays.
	        	 if(!youxiang_et.getText().toString().equals("")){
		        	 editor.remove("email");
		        	 editor.putString("email", userinfoEmail);
	        	 }
	        	 // apply writes to disk in the background, so this callback does not block.
	        	 editor.apply();
            	 // The typed company overrides whatever the server returned before the profile is
            	 // cached app-wide for other screens.
            	 data.setCompany(company_et.getText().toString());
            	 KApplication.getInstance().setUserInfo(data);
                 DialogSave(getString(R.string.save));
            	 }
             }

             @Override
             public void onFailure(String errorEvent, String message) {
            	 Utils.shortToastShow(context, message);
            	 commit_tv.setEnabled(true);
             }
         });
	 }
	
	/**
	 * The confirm button opens MainHomeActivity on its person tab. Neither the dialog nor this
	 * activity is closed explicitly.
	 */
	private void DialogSave(String title) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(title);
        builder.setPositiveButton(
                this.getResources().getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    	Intent intent = new Intent(context, MainHomeActivity.class);
                        intent.putExtra("key", MainHomeActivity.KEY_PERSON);
                    	startActivity(intent);
                    }
                });
        builder.create().show();
	
	}
	
	/**
	 * A message dialog whose only button dismisses it. It is used for validation errors and empty
	 * replies.
	 */
	private void DialogCompare(String title) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(title);
        builder.setPositiveButton(
                this.getResources().getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                         dialog.dismiss();
                    }
                });
        builder.create().show();
	}

	
}

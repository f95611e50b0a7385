/*
 * Shows one course's details and a QR code built from the course id and the signed-in user's id,
 * and lists the course's students in a pull-to-refresh list backed by refundLstList and
 * RefundRenyuanAdapter. initNotilist loads that list, then derives both the student payload
 * mUserid and the selected count NUM; the adapter's toggle callback later raises or lowers NUM.
 * The count text opens the payment dialog only when NUM is non-zero. That dialog picks card or
 * cash payment (type1) and a card (xuexika_id) before refund posts mUserid to the server. Adding a
 * student, a successful payment and closing the enlarged QR code can each end by reloading the
 * list through initNotilist.
 */
package com.bravodex.bairuischool.activity.gonggong;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.reflect.TypeToken;
import com.google.zxing.WriterException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.adapter.RefundRenyuanAdapter;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.dialog.CustomEnlargeDialog;
import com.bravodex.bairuischool.lib_zxing.encoding.EncodingHandler;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.bairuischool.util.ImageLoader;
import com.bravodex.bairuischool.util.MobilUtil;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.Refund;
import com.bravodex.model.UserInfo;
import com.bravodex.model.XuexikaRoom;
import com.bravodex.model.XuexikaType;
import com.bravodex.model.ZhifuType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter's ToggleClickListener so that row toggles reach checkChanged and move the
 * visible count.
 */
public class RenyuanDetailActivity extends SlideBackActivity implements View.OnClickListener,
        RefundRenyuanAdapter.ToggleClickListener {
	 /**
	  * Request code passed to requestPermissions in the QR save handler and matched in
	  * onRequestPermissionsResult; the two must agree for the deferred save to run.
	  */
	 private static final int MY_PERMISSIONS_REQUEST_SAVE = 1;
    /**
     * Number of students counted as selected and shown in mNum; DialogSave refuses to open payment
     * while it is 0.
     */
    private int NUM = 0;
    /**
     * QR code built once in initViews; the enlarge dialog shows it, and both save paths write this
     * same bitmap to the gallery. It stays null if encoding failed.
     */
    private Bitmap bitmap;
    private Button add_xueyuan;
    private ImageView courseImg;
    RelativeLayout xuexika_rl;
    TextView course_title;
    TextView course_date;
    TextView course_address;
    TextView teacher;
    TextView head_title;
    private TextView mTextView;
    RelativeLayout head_back;
    /**
     * Comma-separated student payload sent as student_ids by refund; rebuilt by each successful
     * initNotilist and replaced whenever the adapter reports an item click.
     */
    private String mUserid = "";
    private RefundRenyuanAdapter noticeLstAdapter;
    private PullToRefreshListView attendRecyclerView;
    /**
     * Backing list owned by this activity and handed to the adapter; initNotilist clears and
     * refills it in place so the adapter keeps the same reference.
     */
    private List<Refund> refundLstList;
    private String netName;
    private ImageView parent;
    String title;
    String from_date;
    String to_date;
    String address;
    /**
     * Course key read from the intent; sent with every course request and embedded in the QR
     * content.
     */
    int course_id;
    String teacher1;
    /**
     * Company payment type sent by refund: "C" while the card option is chosen, "M" for the cash
     * option. It starts as "C" and returns to "C" after a successful "M" payment.
     */
    String type1="C";
    private LinearLayout info_ll;
    private TextView mNum;
    /**
     * Id of the card last reported by the spinner in the payment dialog, sent as user_interest_id;
     * it keeps its old value (0 before any selection) until the spinner reports one.
     */
    int xuexika_id;
    String student_id;
    private ImageView parent_iv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renyuan_detail);
        initViews();
    }

    /**
     * Reads the course extras, fills the header views, wires clicks, creates the list adapter and
     * starts the first load. from_date, to_date and course_id are required: both date strings are
     * dereferenced and course_id is unboxed to int, so a missing value throws.
     */
    private void initViews() {
    	title = (String) getIntent().getExtras().get("title");
        from_date = (String) getIntent().getExtras().get("from_date");
        to_date = (String) getIntent().getExtras().get("to_date");
        address = (String) getIntent().getExtras().get("address");
        teacher1 = (String) getIntent().getExtras().get("teacher1");
        course_id = (int) getIntent().getExtras().get("course_id");
        course_title = (TextView) findViewById(R.id.course_title);
        course_date = (TextView) findViewById(R.id.course_date);
        course_address = (TextView) findViewById(R.id.course_address);
        teacher = (TextView) findViewById(R.id.teacher);
        head_title = (TextView) findViewById(R.id.head_title);
        xuexika_rl=(RelativeLayout) findViewById(R.id.xuexika_rl);
       
        mNum = (TextView) findViewById(R.id.num);
        mTextView = (TextView) findViewById(R.id.textView);
        add_xueyuan = (Button) findViewById(R.id.add_xueyuan);
        mTextView.setOnClickListener(this);
        add_xueyuan.setOnClickListener(this);
        courseImg = (ImageView) findViewById(R.id.course_img);
        course_title.setText(title);
        head_title.setText(title);
        // Only the separator changes: each '-' in the stored dates becomes '.', and the range is
        // then shown as "from - to".
        String fromdate = from_date.replace("-", ".");
        String todate = to_date.replace("-", ".");
        course_date.setText(fromdate + " - " + todate);
        // A null or empty address shows the placeholder text instead; a null or empty teacher
        // leaves whatever text the layout already has.
        if (address != null && !address.equals("")) {
            course_address.setText(address);
        } else {
            course_address.setText("无数据");
        }
        if (teacher1 != null && !teacher1.equals("")) {
            teacher.setText(teacher1);
        }
        head_back = (RelativeLayout) findViewById(R.id.head_back);
        head_back.setOnClickListener(this);
         parent = (ImageView) findViewById(R.id.parent);
        attendRecyclerView = (PullToRefreshListView) findViewById(R.id.refund_recycler);

       
        // The list exists before initNotilist runs, so the load callback has a target to clear and
        // fill.
        refundLstList = new ArrayList<>();
        initNotilist();
        noticeLstAdapter = new RefundRenyuanAdapter(context, refundLstList);
        noticeLstAdapter.setToggleClickListener(this);
        attendRecyclerView.setAdapter(noticeLstAdapter);
        noticeLstAdapter.notifyDataSetChanged();
        initPullToRefresh(attendRecyclerView);
        noticeLstAdapter.setOnItemClickListener(new RefundRenyuanAdapter.OnRefundViewItemClickListener() {
            @Override
            public void onItemClick(View view, List<String> userid) {
                // Each item click replaces mUserid with the adapter's id list joined by
                // listToString, overriding the payload built by the last load.
                mUserid = listToString(userid).toString();
                if (mUserid.equals("")) {
                }
            }
        });
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        try {
            // QR content is the course id and the user id joined by a comma, e.g. course 42 and
            // user "7" give "42,7", rendered at size 500. On WriterException only a toast appears
            // and bitmap stays null.
            bitmap = EncodingHandler.createQRCode(course_id + "," + userInfo.getId(), 500);
            courseImg.setImageBitmap(bitmap);
        } catch (WriterException e) {
            Utils.shortToastShow(context, "出现异常");
        }
        courseImg.setOnClickListener(this);
    }

    /**
     * Joins items with commas and no trailing comma: the last index is appended bare and every
     * other item gets a following comma. ["3-1","5-0"] gives "3-1,5-0"; an empty list gives an
     * empty builder, so callers get "".
     */
    public StringBuilder listToString(List<String> list) {
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                stringBuilder.append("" + list.get(i));
            } else {
                stringBuilder.append(list.get(i) + ",");
            }
        }
        return stringBuilder;
    }

    /**
     * Shows a message with one confirm button that only dismisses; the list and card requests use
     * it to surface the server's error message.
     */
    private void DialogSend(String title) {
        CustomDialog.Builder builder = new CustomDialog.Builder(RenyuanDetailActivity.this);
        builder.setMessage(title);
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();


            }
        });

        builder.create().show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.head_back:
                finish();
                break;
            case R.id.course_img:
                dialogEnlargeShow();
                break;
            case R.id.textView:
                DialogSave();
                break;
            case R.id.add_xueyuan:
                addXueyuanDialog();
                break;


        }  
    }

    /**
     * Shows the QR bitmap enlarged with a save button. The dialog's own button, the dismiss
     * listener and the save button all reload the student list through requiredData.
     */
    private void dialogEnlargeShow() {
        final CustomEnlargeDialog.Builder builder = new CustomEnlargeDialog.Builder(RenyuanDetailActivity.this);
        builder.setEnlarge(bitmap, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                requiredData();


            }
        });

        // This dismiss listener is registered through a static method of CustomEnlargeDialog, not
        // through the builder above.
        CustomEnlargeDialog.setEnlarge(new CustomEnlargeDialog.OnDissViewOnclickListener() {
            @Override
            public void onClick(DialogInterface.OnDismissListener dialog) {
                requiredData();


            }
        });
        builder.setPositiveButton("保存二维码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saves at once only when both storage permissions are already granted. Otherwise
                // it requests both under MY_PERMISSIONS_REQUEST_SAVE, and the save happens in
                // onRequestPermissionsResult if the user grants them.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    boolean isSucess = ImageLoader.saveImageToGallery(context, bitmap);
                    if (isSucess) {
                        Toast.makeText(RenyuanDetailActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RenyuanDetailActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ActivityCompat.requestPermissions(RenyuanDetailActivity.this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                    }, MY_PERMISSIONS_REQUEST_SAVE);
                }
                // The dialog closes and the list reloads whether the save succeeded, failed or is
                // still waiting for the permission answer.
                dialog.dismiss();
                requiredData();


            }
        });
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_SAVE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                boolean isSucess = ImageLoader.saveImageToGallery(context, bitmap);
                if (isSucess) {
                    Toast.makeText(RenyuanDetailActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RenyuanDetailActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Utils.shortToastShow(context, "请求权限失败！");
            }
        }
        // Every result reaches the superclass, including results with other request codes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

   
    /**
     * Opens the new-student form. The add icon validates in order: non-empty name, then non-empty
     * phone, then MobilUtil.isMobile. The first failure shows a toast and stops, so a request goes
     * out only for a name plus a phone that isMobile accepts.
     */
    public void addXueyuanDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_new_add_xy);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        final EditText addName = dialog.findViewById(R.id.add_name);
        final EditText addPhone = dialog.findViewById(R.id.add_phone);
        ImageView add =  dialog.findViewById(R.id.iv_add);
        ImageView close =  dialog.findViewById(R.id.iv_close);
       
        close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();				
			}
		});
        add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String name = addName.getText().toString();
				String phone = addPhone.getText().toString();
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(RenyuanDetailActivity.this, "请输入学员姓名", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(RenyuanDetailActivity.this, "请输入学员手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!MobilUtil.isMobile(phone)){
					Toast.makeText(RenyuanDetailActivity.this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				// The form dialog is passed along so that the success dialog can close it too.
				addXueyuan(name,phone,dialog);
			}
			
		});
    }


    private void search(String phone,final TextView name_tv,final TextView phone_tv,final TextView company_tv,final TextView bumen_tv,final TextView zhiwu_tv) {
        UserInfo userinfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();
        parms.put("token", userinfo.getToken());
        parms.put("user_id", userinfo.getId());
        parms.put("phone", phone);
        Type type = new TypeToken<ApiResponse<UserInfo>>() {
        }.getType();
        appAction.callPostService("/getMemberinfoByPhone", parms, UserInfo.class,
                type, new ActionCallbackListener<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data) {
                    	info_ll.setVisibility(View.VISIBLE);
                    	parent_iv.setVisibility(View.INVISIBLE);
                    	name_tv.setText(data.getName());
                    	phone_tv.setText(data.getPhone());
                    	company_tv.setText(data.getCompany());
                    	bumen_tv.setText(data.getDepartment());
                    	zhiwu_tv.setText(data.getDuties());
                    	student_id = data.getId();
                        
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                    	info_ll.setVisibility(View.INVISIBLE);
                    	 parent_iv.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
	 * 按学员id添加学员
	 * @param stu_id
	 * @param dialog 
	 */
	private void addXueyuan(String stu_id, final Dialog dialog) {
		 UserInfo userinfo = KApplication.getInstance().getUserInfo();
	        Map<String, String> parms = new HashMap<>();
	        parms.put("token", userinfo.getToken());
	        parms.put("user_id", stu_id);
	        parms.put("course_id", course_id + "");
	        parms.put("hrd_id", userinfo.getId());
	        Type type = new TypeToken<ApiResponse>() {
	        }.getType();
	        appAction.callPostService("/add_course_mem_student", parms, Void.class,
	                type, new ActionCallbackListener<Void>() {
	                    @Override
	                    public void onSuccess(Void data) {
	                        
	                        creatSingleDialog1("学员添加成功，成功报名后", "小锐会及时通知该学员的哦", dialog);
	                    }

	                    @Override
	                    public void onFailure(String errorEvent, String message) {
	                    	Toast.makeText(RenyuanDetailActivity.this, message, Toast.LENGTH_SHORT).show();
	                    }
	                });
	}
	/**
	 * 按姓名和手机号添加学员
	 * @param name
	 * @param phone
	 * @param dialog 
	 */
	private void addXueyuan(String name ,String phone, final Dialog dialog) {
		 // Posts the name and phone with the course id and the current user's id as hrd_id; the
		 // response body is not read (Void). Success opens the confirmation dialog; failure shows
		 // the server message and leaves the form open for correction.
		 UserInfo userinfo = KApplication.getInstance().getUserInfo();
	        Map<String, String> parms = new HashMap<>();
	        parms.put("token", userinfo.getToken());
	        parms.put("name", name);
	        parms.put("phone", phone);
	        parms.put("course_id", course_id + "");
	        parms.put("hrd_id", userinfo.getId());
	        Type type = new TypeToken<ApiResponse>() {
	        }.getType();
	        appAction.callPostService("/add_course_mem_student", parms, Void.class,
	                type, new ActionCallbackListener<Void>() {
	                    @Override
	                    public void onSuccess(Void data) {
	                        
	                        creatSingleDialog1("学员添加成功，成功报名后", "小锐会及时通知该学员的哦", dialog);
	                    }

	                    @Override
	                    public void onFailure(String errorEvent, String message) {
	                    	Toast.makeText(RenyuanDetailActivity.this, message, Toast.LENGTH_SHORT).show();
	                    }
	                });
	}
	/**
	 * Confirmation shown after a student is added. Its button dismisses this dialog and
	 * parentDialog, then reloads the list with initNotilist so the new student appears; nothing
	 * reloads until that button is pressed.
	 */
	public void creatSingleDialog1(String firstText, String secondText,final Dialog parentDialog) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog1);
		dialog.setContentView(R.layout.dialog_bottom_single);
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle);
		TextView first_tv = dialog.findViewById(R.id.first_tv);
		TextView second_tv = dialog.findViewById(R.id.second_tv);
		first_tv.setText(firstText);
		second_tv.setText(secondText);

		TextView baocun = dialog.findViewById(R.id.baocun);
		baocun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				parentDialog.dismiss();
				initNotilist();
			}
		});
	}
	private void DialogPhone(String title) {
        CustomDialog.Builder builder = new CustomDialog.Builder(RenyuanDetailActivity.this);
        builder.setMessage(title);
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();


            }
        });

        builder.create().show();

    }
	/**
	 * Gate for payment: with NUM at 0 it only shows a prompt to select students, and any other
	 * value opens the payment dialog.
	 */
	private void DialogSave() {
        if (NUM==0) {
            CustomDialog.Builder builder = new CustomDialog.Builder(RenyuanDetailActivity.this);
            builder.setMessage("请选择学员");
            builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();


                }
            });

            builder.create().show();
        }else{
        	creatDoubleDialog();
        }

    }
	/**
	 * Payment dialog. The two icons act as a pair of radio buttons: the card option shows the
	 * spinner and sets type1 to "C", and the cash option hides it and sets "M". Opening the dialog
	 * does not reset type1, so it starts with whatever the last choice or payment left.
	 */
	public void creatDoubleDialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog1);
		dialog.setContentView(R.layout.dialog_zhifu_style);
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle);
		final Spinner spinner = dialog.findViewById(R.id.spinner);
		final ImageView select_iv = dialog.findViewById(R.id.select_iv);
		final ImageView xianjin_select_iv = dialog.findViewById(R.id.xianjin_select_iv);
		final LinearLayout spinner_ll = dialog.findViewById(R.id.spinner_ll);
		select_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				select_iv.setImageResource(R.drawable.dui);
				xianjin_select_iv.setImageResource(R.drawable.budui);
				spinner_ll.setVisibility(View.VISIBLE);
				type1="C";
			}
		});
		xianjin_select_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				select_iv.setImageResource(R.drawable.budui);
				xianjin_select_iv.setImageResource(R.drawable.dui);
				spinner_ll.setVisibility(View.INVISIBLE);
				type1="M";
			}
		});
		// The card list is fetched each time the dialog opens, and it fills this spinner when the
		// response arrives.
		xuexikalist(spinner);
		TextView baocun = dialog.findViewById(R.id.baocun);
		TextView quxiao = dialog.findViewById(R.id.quxiao);

		// Save closes this dialog before the request is sent, so any result appears in a separate
		// dialog opened by refund.
		baocun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Sends the current mUserid payload; the list reloads once the payment is answered.
				refund(mUserid);
			}
		});
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	

/**
 * 获取学习卡列表
 * @param spinner 
 */
private void xuexikalist(final Spinner spinner) {
		    
		    // Fetches the user's cards from /getHrdInterest at offset 0 and fills the spinner. For
		    // type 1 a label is the card name plus its person_time count with 人次; otherwise it is
		    // the name plus its rb_num amount with 元. xuexikaRoomList has the same order as the
		    // labels.
		    UserInfo userInfo = KApplication.getInstance().getUserInfo();
		    Map<String, String> parms = new HashMap<>();
		    Type type = new TypeToken<ApiResponse<XuexikaType>>() {
		    }.getType();
		    parms.put("user_id", userInfo.getId());
		    parms.put("token", userInfo.getToken());
		    parms.put("current_size", 0 + "");
		    appAction.callPostService("/getHrdInterest", parms, XuexikaType.class,
		            type, new ActionCallbackListener<XuexikaType>() {
		                @Override
		                public void onSuccess(XuexikaType data) {
		                    XuexikaRoom[] company = data.company;
		                    final List<XuexikaRoom> xuexikaRoomList = new ArrayList<>();
		                    xuexikaRoomList.addAll(Arrays.asList(company));
		                    
		                    List<String> data_list = new ArrayList<>();
		                    for (int i = 0; i < xuexikaRoomList.size(); i++) {
		                    	if(xuexikaRoomList.get(i).type==1){
		                    		  data_list.add(xuexikaRoomList.get(i).card_name+"  "+xuexikaRoomList.get(i).person_time+"人次");		    
		                    	}else{
		                    		  data_list.add(xuexikaRoomList.get(i).card_name+"  "+xuexikaRoomList.get(i).rb_num+"元");
		                    	}
		                    	}   
		                    ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(RenyuanDetailActivity.this,  android.R.layout.simple_spinner_item, data_list);
		                    arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		                    spinner.setAdapter(arr_adapter);
		                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		                 	   @Override
		                 	   public void onItemSelected(AdapterView<?> parent, View view, 
		                 	                int position, long id) {
		                		   // The position indexes xuexikaRoomList directly, because the
		                		   // loop above added exactly one label per card in list order.
		                		   xuexika_id=xuexikaRoomList.get(position).id;
		                 	               }

		                   
		                 	   @Override
		                 	   public void onNothingSelected(AdapterView<?> parent) {
		                 	               }
		                 	   });
		                }

		                @Override
		                public void onFailure(String errorEvent, String message) {
		                    // On failure the message is shown and any running pull-to-refresh
		                    // animation is stopped; the spinner gets no adapter.
		                    DialogSend(message);
		                    attendRecyclerView.onRefreshComplete();
		                }
		            });
		}

/**
 * 学习卡支付
 * @param userid
 */
private void refund(String userid) {
	
	
	// Posts the students with the course, the card id and the pay type to /hrdAapplyWithhold. For
	// "C" the success text is the response's num and pay joined by a comma (num 2, pay 100 give
	// "2,100"); for "M" it is the company field, and type1 then returns to "C". Only success
	// reloads the list.
	UserInfo userinfo = KApplication.getInstance().getUserInfo();
	Map<String, String> parms = new HashMap<>();
	parms.put("token", userinfo.getToken());
	parms.put("user_id", userinfo.getId());
	parms.put("course_id", course_id+"");
	parms.put("student_ids", userid);
	// Sent for both payment types, carrying whatever card id was last selected.
	parms.put("user_interest_id", xuexika_id+"");
	parms.put("company_pay_type", type1);
	Type type = new TypeToken<ApiResponse<ZhifuType>>() {
	}.getType();
	appAction.callPostService("/hrdAapplyWithhold", parms, ZhifuType.class,
			type, new ActionCallbackListener<ZhifuType>() {
		@Override
		public void onSuccess(ZhifuType data) {
			String msg;
			if(type1.equals("C")){
				msg=data.num+","+data.pay;
			}else{
				msg=data.company;
				type1="C";
			}
			
			
			creatSingleDialog("支付成功", msg);
			requiredData();
			
			

		}

		@Override
		public void onFailure(String errorEvent, String message) {
			
			// Failure opens the two-button failure dialog with the server message; the list and
			// type1 stay unchanged.
			creatDoubleDialog("支付失败",message);
			
		}
	});

}
/**
 * 支付成功提示，点击OK关闭
 */
public void creatSingleDialog(String firstText, String secondText) {
	// Uses the same layout as the add-student confirmation, but the button is relabelled OK and
	// only closes this dialog; refund starts the list reload on its own.
	final Dialog dialog = new Dialog(this, R.style.MyDialog1);
	dialog.setContentView(R.layout.dialog_bottom_single);
	dialog.show();
	Window window = dialog.getWindow();
	window.setGravity(Gravity.CENTER);
	window.setWindowAnimations(R.style.mystyle);
	TextView first_tv = dialog.findViewById(R.id.first_tv);
	TextView second_tv = dialog.findViewById(R.id.second_tv);
	first_tv.setText(firstText);
	second_tv.setText(secondText);

	TextView baocun = dialog.findViewById(R.id.baocun);
	baocun.setText("OK");
	baocun.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
		});
}

/**
 * 支付失败提示
 */
public void creatDoubleDialog(String firstText,String secondText) {
	// Both buttons only dismiss; no retry is sent, so paying again means reopening the payment
	// dialog.
	final Dialog dialog = new Dialog(this, R.style.MyDialog1);
	dialog.setContentView(R.layout.dialog_bottom_double2);
	dialog.show();
	Window window = dialog.getWindow();
	window.setGravity(Gravity.CENTER);
	window.setWindowAnimations(R.style.mystyle);
	TextView first_tv = dialog.findViewById(R.id.first_tv);
	TextView second_tv = dialog.findViewById(R.id.second_tv);
	first_tv.setText(firstText);
	second_tv.setText(secondText);

	TextView baocun = dialog.findViewById(R.id.baocun);
	TextView quxiao = dialog.findViewById(R.id.quxiao);

	baocun.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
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

    /**
     * Reloads the first page (current_size 0) of the course's students and replaces the list
     * contents. It then derives the payment payload and the visible count from the new rows.
     */
    private void initNotilist() {
    	final UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();
        Type type = new TypeToken<ApiResponse<Refund>>() {
        }.getType();
        netName = "/get_course_user_student";
        parms.put("course_id", course_id+"");
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", 0 + "");
        appAction.callPostService(netName, parms, Refund.class,
                type, new ActionCallbackListener<List<Refund>>() {
                    @Override
                    public void onSuccess(List<Refund> data) {
                        refundLstList.clear();
                        refundLstList.addAll(data);
                        noticeLstAdapter.notifyDataSetChanged();
                        List<String> studentIds = new ArrayList<>();
                        // Only entries whose isHr_confirm is false are included. Each becomes
                        // "id-1" when isDianji is true and "id-0" otherwise; the current user's
                        // own entry is forced unselected first, so it is always sent as "-0".
                        // Integer.parseInt needs a numeric user id and throws
                        // NumberFormatException otherwise.
                        for (int i = 0; i < refundLstList.size(); i++) {
						if(!refundLstList.get(i).isHr_confirm()){
								if (refundLstList.get(i).getUserId() == Integer.parseInt(userInfo.getId())) {
									refundLstList.get(i).setDianji(false);
								}
								if (refundLstList.get(i).isDianji()) {
									studentIds.add(refundLstList.get(i).getId() + "-1");
									} 
									else {
										studentIds.add(refundLstList.get(i).getId() + "-0");
									}
								}
						}
                        mUserid = listToString(studentIds).toString();
                        // The count starts from all unconfirmed entries and drops the user's own
                        // unconfirmed ones. Example: three unconfirmed entries, one of them the
                        // user's, give studentIds of size 3 and a shown count of 2. Confirmed
                        // entries enter neither figure.
                        int shumu=studentIds.size();
                        for(int i=0;i<refundLstList.size();i++){
                        	 if(refundLstList.get(i).getUserId()==Integer.parseInt(userInfo.getId())){
                        		 if(!refundLstList.get(i).isHr_confirm()){
           						shumu=shumu-1;
           					}
                        	 }
                        }
                        mNum.setText("" +shumu);
                        // NUM belongs to this screen. It is recomputed on each successful list load
                        // and then moved up or down by checkChanged.
                        NUM=shumu;
                        
                        
                  
                        // An empty result shows the no-data picture in the background view; any
                        // rows restore the normal background.
                        if (refundLstList.size() == 0) {
                            parent.setImageResource(R.drawable.nodata_big);
                        } else {
                            parent.setImageResource(R.drawable.bg);
                        }
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        // Failure keeps the previous list, payload and count, and stops the
                        // refresh animation.
                        DialogSend(message);
                        attendRecyclerView.onRefreshComplete();
                    }
                });
    }

    private void addNotilist() {
    	UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();
        current_size = refundLstList.size();
        Type type = new TypeToken<ApiResponse<Refund>>() {
        }.getType();
        netName = "/get_course_user_student";
        parms.put("course_id", course_id+"");
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", current_size + "");
        appAction.callPostService(netName, parms, Refund.class,
                type, new ActionCallbackListener<List<Refund>>() {
                    @Override
                    public void onSuccess(List<Refund> data) {
                        refundLstList.addAll(data);
                        noticeLstAdapter.notifyDataSetChanged();
                
                        if (refundLstList.size() == 0) {
                            parent.setImageResource(R.drawable.nodata_big);
                        } else {
                            parent.setImageResource(R.drawable.bg);
                        }

                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        DialogSend(message);
                        attendRecyclerView.onRefreshComplete();
                    }
                });
    }

    /**
     * Starts a reload and, separately, ends the pull-to-refresh indicator after one second,
     * whether or not the reload has answered by then.
     */
    private void requiredData() {
        attendRecyclerView.postDelayed(new Runnable() {

            @Override
            public void run() {
                attendRecyclerView.onRefreshComplete();


            }
        }, 1000);
        initNotilist();
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        attendRecyclerView.postDelayed(new Runnable() {

            @Override
            public void run() {
                attendRecyclerView.onRefreshComplete();


            }
        }, 1000);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pulling down reloads the list from the first page through the same path as other
        // reloads.
        requiredData();
    }

    @Override
    public void checkChanged(boolean check) {
        if (check) {
            NUM = NUM + 1;
            mNum.setText("" + NUM);
        } else {
            NUM = NUM - 1;
            mNum.setText("" + NUM);
        }
    }
}

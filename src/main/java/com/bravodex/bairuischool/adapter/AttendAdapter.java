/*
 * Feeds a ListView of attendance rows, one per Attend record, and posts each sign-in toggle to the
 * server as soon as it changes. getView inflates or reuses a row_attend view through a Holder kept
 * in the row's tag. It binds the row number, name, company and phone, and wires the toggle so a
 * change first updates the record's sign flag in the shared list and then calls initDate. initDate
 * POSTs the logged-in user's id, the student id and "true" or "false" to /help_sign; on failure it
 * either opens LoginActivity or shows a toast.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.common.reflect.TypeToken;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.activity.LoginActivity;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.core.AppAction;
import com.bravodex.model.Attend;
import com.bravodex.model.UserInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Attend attendData;
	/**
	 * Kept by reference as passed to the constructor, so sign flags written by the toggles land in
	 * the caller's own Attend objects.
	 */
	private List<Attend> datas = null;
	private OnAttendViewItemClickListener mOnItemClickListener = null;
	private String mClassId;
	private int mPosition;
	private AppAction appAction;
	private Context context;// 运行上下文
	public AttendAdapter(AppAction appAction, Context context,
						 List<Attend> datas, String classId) {
		this.datas = datas;
		this.context = context;
		this.appAction = appAction;
		mClassId=classId;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// attendData and mPosition only ever hold the row bound most recently, since the list may
		// bind rows in any order.
		attendData = datas.get(position);
		mPosition=position;
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.row_attend, null);
			holder.mnumber = (TextView) convertView
					.findViewById(R.id.attend_number);
			holder.mname = (TextView) convertView
					.findViewById(R.id.attend_name);
			holder.qd=(ToggleButton) convertView
					.findViewById(R.id.attend_button);
			holder.mCompany=(TextView)convertView.findViewById(R.id.attend_company);
			holder.mPhone=(TextView)convertView.findViewById(R.id.attend_phone);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();

		}
		// A new listener replaces the old one on every bind, so a recycled toggle reports for this
		// call's position rather than the row it showed before.
		holder.qd.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The record is updated before the request goes out, so a later rebind shows the
				// new state whether or not the POST succeeds.
				datas.get(position).set_sign(isChecked);
				if(isChecked){

					initDate("true",datas.get(position).getId()+"");

				}else{
					initDate("false",datas.get(position).getId()+"");

				}
			}
		});
		// Positions start at 0, so the first row shows 1; appending "" makes a String, because
		// setText(int) would treat the number as a resource id.
		holder.mnumber.setText(position + 1+"");
		holder.mname.setText(datas.get(position).getName());
		// setChecked runs after the listener is attached, so binding a row whose stored state
		// differs from the recycled toggle fires initDate and posts the row's own state again.
		holder.qd.setChecked(datas.get(position).is_sign());
		holder.mCompany.setText(datas.get(position).getCompany());
		holder.mPhone.setText(datas.get(position).getPhone());
		// Every row click goes to this adapter's onClick, which passes only the row view on, with
		// no position attached.
		convertView.setOnClickListener(this);

		return convertView;
	}

	public long getItemId(int position) {
		return position;
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public int getCount() {
		return (datas.size());
	}

	public void setOnItemClickListener(OnAttendViewItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}



	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(v
		);
		}
	}

	public interface OnAttendViewItemClickListener {
		void onItemClick(View v);
	}





	public class Holder{
		TextView mnumber;
		TextView mname;
		TextView mCompany;
		ToggleButton qd;
		TextView mPhone;
	}
	/**
	 * 提交签到状态
	 */
	private void initDate(String Status,String id) {
		// getId() is called on the stored UserInfo, so a user must be logged in before any toggle
		// changes.
		UserInfo userinfo = KApplication.getInstance().getUserInfo();
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("login_id", userinfo.getId());
		parms.put("student_id", id);
		parms.put("sign", Status);
		Type type = new TypeToken<ApiResponse<Void>>() {
		}.getType();
		// The call is asynchronous and expects no response body (Void), and a successful reply
		// changes nothing on screen.
		appAction.callPostService("/help_sign", parms, Void.class, type,
				new ActionCallbackListener<Object>() {

					@Override
					public void onSuccess(Object data) {

					}

					@Override
					public void onFailure(String errorEvent, String message) {
						// Failure code "2000" opens LoginActivity from the adapter's context; any
						// other failure shows the server's message as a short toast.
						if (errorEvent.equals("2000")) {
							Intent i = new Intent(context,
									LoginActivity.class);
							context.startActivity(i);
						} else {
							Toast.makeText(context, message,
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

}

/*
 * Binds a list of UserApply records to rows that show a running number, a name, a phone and a
 * review status. Rows whose back_confirm is still null can be passed or rejected, either with
 * their toggle or by tapping the row. After the bind, each checked-state change goes through
 * changeStatus, which posts the id and the new hr_confirm through the AppAction given to the
 * constructor. Each flip also writes hr_confirm back into the shared list, rebuilds passedIds from
 * the whole list and hands it to the item-click listener, and gives the new state to the toggle
 * listener. Both listeners should be set before a pending toggle can be tapped, because the
 * toggle's click handler calls them without a null check.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.reflect.TypeToken;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.core.AppAction;
import com.bravodex.model.UserApply;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnterAdapter extends BaseAdapter
{
	private Context context;
	private int mnumber;
	/**
	 * Shared with the caller: hr_confirm values are written into these records as rows are
	 * flipped, and getCount treats a null list as empty.
	 */
	private List<UserApply> datas = null;
	private OnEnterViewItemClickListener mOnItemClickListener = null;
	private ToggleClickListener toggleClickListener;
	private AppAction mAppAction;
    /**
     * Holds the ids of rows with hr_confirm 1 and back_confirm null, rebuilt from the full list on
     * every flip; the same list instance is handed to the item-click listener each time.
     */
    private List<String> passedIds;

	public EnterAdapter(Context context,List<UserApply> datas,AppAction mAppAction)
	{
		this.datas = datas;
		this.context = context;
		this.mAppAction = mAppAction;
		this.passedIds = new ArrayList<>();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final UserApply enterData  = datas.get(position);
		final Holder holder;
		// A new row inflates row_enter and caches its views in a Holder stored as the view's tag;
		// a recycled row reuses that Holder instead of looking the views up again.
		if (convertView == null)
		{
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.row_enter, null);
			holder.name = (TextView) convertView.findViewById(R.id.enter_name);
			holder.number = (TextView) convertView.findViewById(R.id.enter_number);
			holder.phone = (TextView) convertView.findViewById(R.id.enter_phone);
			convertView.setTag(holder);
			holder.statusText = (TextView) convertView.findViewById(R.id.qk);
			holder.statusToggle = (ToggleButton) convertView.findViewById(R.id.qk_btn);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		final ToggleButton toggle = holder.statusToggle;
		final TextView statusView = holder.statusText;
		// A recycled toggle drops the listener of the row it showed and takes this row's decision
		// (none counts as unchecked) before a new listener is set, so binding posts nothing.
		holder.statusToggle.setOnCheckedChangeListener(null);
		toggle.setChecked(enterData.getHr_confirm()!=null&&enterData.getHr_confirm()==1);

		// A null back_confirm means the application is still pending, so the toggle is shown and
		// wired; true and false are final outcomes with a fixed label and a hidden toggle.
		if (enterData.getBack_confirm()==null)
		{
			holder.statusToggle.setVisibility(View.VISIBLE);
			// Every checked-state change after the bind (a tap on the toggle or on the row) posts the
			// new state to the server for the row's id.
			holder.statusToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked){
						changeStatus("true",datas.get(position).getId()+"");
					}else {
						changeStatus("false",datas.get(position).getId()+"");
					}

				}
			});
			// A ToggleButton flips its checked state before onClick runs, so isChecked here is
			// already the new state, and the flip has already fired the checked-change listener
			// and its server post.
			holder.statusToggle.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (holder.statusToggle.isChecked())
					{
						statusView.setText("审核通过");
						enterData.setHr_confirm(1);
					}
					else
					{
						statusView.setText("审核不通过");
						enterData.setHr_confirm(0);
					}
					if (holder.statusToggle.isChecked())
					{
						toggleClickListener.checkChanged(true);
					}else {
						toggleClickListener.checkChanged(false);
					}
					// Example: rows with (hr_confirm, back_confirm) of (1, null), (0, null) and
					// (1, true) leave passedIds holding only the first row's id.
					passedIds.clear();
					for (int i=0;i<datas.size();i++){
						if (datas.get(i).getHr_confirm()!=null&&datas.get(i).getHr_confirm()==1&&datas.get(i).getBack_confirm()==null){
							passedIds.add(datas.get(i).getId()+"");
						}
					}
					mOnItemClickListener.onItemClick(v,passedIds);
				}
			});

		}else if (enterData.getBack_confirm()){
			holder.statusToggle.setVisibility(View.INVISIBLE);
			statusView.setText("报名成功");
		}else if (!enterData.getBack_confirm()){
			holder.statusToggle.setVisibility(View.INVISIBLE);
			statusView.setText("报名失败");
		}
		// Numbering is 1-based from the position, so position 0 shows 1.
		holder.number.setText((position + 1) + "");
		holder.name.setText(datas.get(position).getName());
		holder.phone.setText(datas.get(position).getPhone());
		// This matches the state set before the listener was attached, so setChecked sees no
		// change and posts nothing.
		if (enterData.getHr_confirm()!=null){
			if (enterData.getHr_confirm()==1){
				toggle.setChecked(true);
			}else {
				toggle.setChecked(false);
			}
		}
		//listview的item项的点击事件
		convertView.setOnClickListener(null);
		if (holder.statusToggle.getVisibility() != View.INVISIBLE)
		{ //只对请求中的进行监听。
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (mOnItemClickListener != null)
					{
						// The Holder comes from the clicked view's tag; the setChecked calls below
						// fire the checked-change listener, which posts the flipped state to the
						// server.
						Holder holder = (Holder) v.getTag();
						if (holder.statusToggle.isChecked())
						{
							holder.statusToggle.setChecked(false);
							toggleClickListener.checkChanged(false);

						}
						else
						{
							holder.statusToggle.setChecked(true);
							toggleClickListener.checkChanged(true);
						}
						if (enterData.getBack_confirm()==null){
							if (holder.statusToggle.isChecked())
							{
								statusView.setText("审核通过");
								enterData.setHr_confirm(1);
							}
							else
							{
								statusView.setText("审核不通过");
								enterData.setHr_confirm(0);
							}
						}

						// The label and hr_confirm follow the toggle's new state, and passedIds is
						// then rebuilt the same way as for a tap on the toggle itself.
						if (holder.statusToggle.isChecked())
						{
							statusView.setText("审核通过");
							enterData.setHr_confirm(1);
						}
						else
						{
							statusView.setText("审核不通过");
							enterData.setHr_confirm(0);
						}
						passedIds.clear();
						for (int i=0;i<datas.size();i++){
							if (datas.get(i).getHr_confirm()!=null&&datas.get(i).getHr_confirm()==1&&datas.get(i).getBack_confirm()==null){
								passedIds.add(datas.get(i).getId()+"");
							}
						}
						mOnItemClickListener.onItemClick(v,passedIds);

					}
				}
			});
		}
		//以下代码为判断是否是已点击了通过的审核信息，如果是，更新状态为审核通过。否则为审核不通过。
		if ((holder.statusToggle.isChecked()) && (enterData.getBack_confirm()==null))
		{
			statusView.setText("审核通过");
		}
		else if ((!holder.statusToggle.isChecked())&&(enterData.getBack_confirm()==null))
		{
			statusView.setText("审核不通过");
		}
		return convertView;
	}

	/**
	 * Row ids are just positions, so they change when items are inserted or removed.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public Object getItem(int position)
	{
		return datas.get(position);
	}

	@Override
	public int getCount()
	{
		return datas == null ? 0 : datas.size();
	}

	public void setOnItemClickListener(OnEnterViewItemClickListener listener)
	{
		this.mOnItemClickListener = listener;
	}

	public void setToggleClickListener(ToggleClickListener toggleClickListener)
	{
		this.toggleClickListener = toggleClickListener;
	}





	//修改报名学员审核状态
	private void changeStatus(String Status,String id){
		KApplication.getInstance().getUserInfo();
		// Sends id and hr_confirm as form values, with hr_confirm as the string true or false.
		// Success is ignored, and a failure only shows the server's message in a toast, so the
		// local toggle and hr_confirm stay as flipped.
		Map<String, String> parms = new HashMap<>();
		parms.put("id", id);
		parms.put("hr_confirm",Status);
		// The anonymous TypeToken subclass captures ApiResponse<Void> with its generic type, so
		// the response wrapper can be parsed.
		Type type = new TypeToken<ApiResponse<Void>>() {}.getType();
		mAppAction.callPostService("/hrd_student_confirm", parms, Void.class, type, new ActionCallbackListener<Object>() {
			@Override
			public void onSuccess(Object data) {

			}

			@Override
			public void onFailure(String errorEvent, String message) {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Receives the clicked view and the current passedIds after each flip.
	 */
	public interface OnEnterViewItemClickListener
	{
		void onItemClick(View view,List<String> passedIds);
	}

	/**
	 * Receives the new checked state after a tap on a toggle or on a row.
	 */
	public interface ToggleClickListener
	{
		void checkChanged(boolean isChecked);
	}

	public class Holder
	{
		private TextView name;
		private TextView number;
		private TextView phone;
		private TextView statusText;
		private ToggleButton statusToggle;
	}
}

/*
 * Shows a grid of ImgUrl pictures and lets users whose authority is 2 delete one. getView loads
 * each URL through ImageLoader or shows a default drawable. It also attaches a long-click handler
 * that opens a CustomDeleteDialog. Confirming the dialog calls the "/del_student_img" service with
 * the user's token and the picture id. Only on success is the entry removed from datas and the
 * grid refreshed; a failure shows the server's message.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.dialog.CustomDeleteDialog;
import com.bravodex.bairuischool.util.ImageLoader;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.core.AppAction;
import com.bravodex.model.ImgUrl;
import com.bravodex.model.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PicListAdapter extends BaseAdapter implements View.OnClickListener {

	private List<ImgUrl> datas = new ArrayList<>();
	private Context context;
	private AppAction mAppAction;
	private PullToRefreshGridView mGv;

	public PicListAdapter(AppAction appAction, PullToRefreshGridView gv,
			Context context, List<ImgUrl> datas) {
		this.mAppAction = appAction;
		this.context = context;
		this.datas = datas;
		this.mGv = gv;
	}

	@Override
	public void onClick(View v) {

	}
 
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			// New cells are configured once; recycled cells are reused as they are, since every
			// cell is a bare ImageView.
			imageView = new ImageView(context);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(0, 0, 0, 0);
		} else {
			imageView = (ImageView) convertView;
		}
		if (position <= datas.size()) {
			if (datas.get(position).getImg_url() != null
					) {
				ImageLoader
						.displayImage(datas.get(position).getImg_url(), imageView);
			} else {
				// A null URL shows the mg1 drawable, so a recycled cell does not keep the previous
				// picture.
				imageView.setImageResource(R.drawable.mg1);
			}
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		imageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (KApplication.getInstance().getAuthory() == 2) {

					showDialog(position);
				}
				// Returning false leaves the long click unconsumed, so other handling of the event
				// still runs.
				return false;
			}
		});
		}
		return imageView;
	}

	/**
	 * posit is the index captured when the cell was bound; the dialog acts on that index.
	 */
	private void showDialog(final int posit) {
		CustomDeleteDialog.Builder builder = new CustomDeleteDialog.Builder(
				context);
		builder.setPositiveButton("删除",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deletPicture(posit);
					}
				});
		builder.create().show();
	}
	private void deletPicture(final int postion) {

		UserInfo userInfo = KApplication.getInstance().getUserInfo();
		Map<String, String> params = new HashMap<>();
		params.put("token", userInfo.getToken());
		// The id is sent in its string form, so id 42 becomes "42".
		params.put("id", datas.get(postion).getId()+"");
		Type type = new TypeToken<ApiResponse<ImgUrl>>() {
		}.getType();
		// Removal uses the index captured at bind time, so datas must not be reordered while the
		// call is pending.
		mAppAction.callPostService("/del_student_img",
				params, ImgUrl.class, type, new ActionCallbackListener<Object>() {
					@Override
					public void onSuccess(Object data) {
						Toast.makeText(context,"成功删除",Toast.LENGTH_SHORT).show();
						datas.remove(postion);
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(String errorEvent, String message) {
						Utils.shortToastShow(context, message);
					}
				});
	}
}

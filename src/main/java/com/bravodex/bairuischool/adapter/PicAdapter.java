package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bravodex.bairuischool.Constant;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.util.ImageLoader;
import com.bravodex.model.ClassRoom;

import java.util.List;

/**
 * One photo per row. The rows set no listeners of their own, so the list's item click (show the
 * photo) and item long click (delete it) reach the screen.
 */
public class PicAdapter extends BaseAdapter {

    private Context context;
    private List<ClassRoom> datas = null;

    public PicAdapter(Context context, List<ClassRoom> datas) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassRoom photo = datas.get(position);
        Holder holder;
        // The Holder rides on the row's tag, so the image view is looked up once per row view.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.row_pic, parent, false);
            holder.pic = (ImageView) convertView.findViewById(R.id.pic_iv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // img_url is a path on the server, appended to the host like the other image rows.
        if (photo.getImg_url() != null && !photo.getImg_url().equals("")) {
            ImageLoader.displayImage(Constant.HOST + photo.getImg_url(), holder.pic);
        } else {
            holder.pic.setImageResource(R.drawable.bjj);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    public class Holder {
        ImageView pic;
    }
}

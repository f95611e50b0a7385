/*
 * Lists Notify entries in swipe-to-reveal rows whose root view is a SlidingButtonView holding a
 * content area and a delete button. The adapter listens to every row's sliding events and keeps
 * the open row in mMenu. It closes that row when another row is touched or when its content is
 * tapped. Taps on the delete button, and taps on the content when no menu is open, go to the
 * IonSlidingViewClickListener with the row position. removeData drops an entry and refreshes the
 * list.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.bairuischool.views.SlidingButtonView;
import com.bravodex.model.Notify;

import java.util.List;

public class NotifyAdapter extends BaseAdapter implements
        View.OnClickListener, SlidingButtonView.IonSlidingButtonListener {

    private Context context;
    private List<Notify> datas = null;
    /**
     * The row whose menu is currently open; null when none is open.
     */
    private SlidingButtonView mMenu = null;
    private OnNotifyViewItemClickListener mOnItemClickListener = null;
    public IonSlidingViewClickListener mIDeleteBtnClickListener;

    public NotifyAdapter(Context context, List<Notify> datas) {
        this.datas = datas;
        this.context = context;
        // The context must implement IonSlidingViewClickListener, otherwise this cast throws
        // ClassCastException.
        this.mIDeleteBtnClickListener = (IonSlidingViewClickListener) context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.row_notify, null);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The holder's views are looked up again on every bind, and the row root is cast to
        // SlidingButtonView, so row_notify must have that type as its root.
        holder.layoutContent = (ViewGroup) convertView.findViewById(R.id.layout_content);
        // The content area is set to the full screen width on every bind.
        holder.layoutContent.getLayoutParams().width = Utils.getScreenWidth(context);
        holder.deleteText = (TextView) convertView.findViewById(R.id.tv_delete);
        ((SlidingButtonView) convertView).setSlidingButtonListener(NotifyAdapter.this);

        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mIDeleteBtnClickListener.onDeleteBtnCilck(v, position);
            }
        });
        holder.layoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the content while any row's menu is open only closes that menu; the
                // item callback fires on a later tap.
                if(menuIsOpen()){
                    closeMenu();
                }else{
                    mIDeleteBtnClickListener.onItemClick(v,position);
                }
            }
        });

        convertView.setOnClickListener(this);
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
        return datas == null ? 0 : datas.size();
    }

    public void setOnItemClickListener(OnNotifyViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v);
        }
    }

    public interface OnNotifyViewItemClickListener {
        void onItemClick(View view);
    }

    public class Holder {
        public ViewGroup layoutContent;
        public TextView deleteText;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // Touching a different row while one is open closes the open one; touching the open row
        // itself leaves it alone.
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView) view;
    }


    public void removeData(int position) {
        // Entries after the removed one shift down by one; notifyDataSetChanged rebinds the rows
        // so their click handlers capture the new positions.
        datas.remove(position);
        notifyDataSetChanged();
    }


    /**
     * 侧滑删除的接口回调，在activity中实现
     **/
    public interface IonSlidingViewClickListener {
        void onItemClick(View view, int position);

        void onDeleteBtnCilck(View view, int position);
    }
    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }
    public void closeMenu() {
        if (mMenu != null) {
            mMenu.closeMenu();
            mMenu = null;
        }
    }

}

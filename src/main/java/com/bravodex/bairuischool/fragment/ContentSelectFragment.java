/*
 * Lets the user pick content labels as a child of NewCourseFragment, keeping the selection in the
 * parent. It reads the parent's saved label list and attaches the grid adapter at once. It then
 * requests /get_labels through the host MainHomeActivity's appAction and refills the grid,
 * flagging labels whose id is already saved. Taps toggle a label and push the list and its
 * comma-joined ids to the parent; the reset button clears every selection, and the other button
 * calls the parent's contentCheck().
 */
package com.bravodex.bairuischool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.reflect.TypeToken;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.activity.MainHomeActivity;
import com.bravodex.bairuischool.adapter.ContentAdapter;
import com.bravodex.bairuischool.views.FlowLayout;
import com.bravodex.bairuischool.views.MyGridView;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.ContentSlt;
import com.bravodex.model.Labels;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentSelectFragment extends Fragment implements View.OnClickListener, ContentAdapter.OnContentViewItemClickListener {
    private TextView czBtn, cxBtn;
    /**
     * Backing list shared with ContentAdapter. It is filled in place, so notifyDataSetChanged
     * shows the changes.
     */
    private List<ContentSlt> dataList;
    private MyGridView grid;
    private ContentAdapter adapter;
    private String[] iconName = new String[]{};
    private FlowLayout mFlowLayout;
    private LayoutInflater mInflater;
    private String mVals = new String();
    private String str = "";
    /**
     * The parent's getContent() list, edited in place here and handed back with setContent().
     */
    private ArrayList <ContentSlt> selectItems;
    private NewCourseFragment parentFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content_select, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        grid = (MyGridView) getView().findViewById(R.id.grid);
        czBtn = (TextView) getView().findViewById(R.id.cz);
        cxBtn = (TextView) getView().findViewById(R.id.cx);
        mFlowLayout = ((FlowLayout) getView().findViewById(R.id.id_flowlayout));
        mInflater = LayoutInflater.from(getContext());
        cxBtn.setOnClickListener(this);
        czBtn.setOnClickListener(this);
        dataList = new ArrayList<>();
        // Throws ClassCastException unless the parent is a NewCourseFragment; the cast of the
        // activity further down likewise requires MainHomeActivity.
        parentFragment = (NewCourseFragment) getParentFragment( );
        mVals = parentFragment.getAlreadySelects();
        selectItems = parentFragment.getContent( );
        adapter = new ContentAdapter(getContext(), dataList);
        // The adapter is attached before any data arrives, so the grid starts empty and fills when
        // the callback notifies it.
        grid.setAdapter(adapter);
        initData();

        Map <String, String> parms = new HashMap<>( );


        // The anonymous TypeToken subclass captures the full generic type ApiResponse<ContentSlt>,
        // which a class literal cannot express, so it can be passed to callPostService.
        Type type = new TypeToken <ApiResponse <ContentSlt>>() {
        }.getType( );

        ((MainHomeActivity) getActivity( )).appAction.callPostService("/get_labels", parms, Labels.class, type, new ActionCallbackListener <List <ContentSlt>>() {
            @Override
            public void onSuccess(List <ContentSlt> data) {
                // A null or empty response keeps the current list and shows a "no data" toast.
                // Otherwise the list is cleared and rebuilt, and each label whose id matches a
                // saved selection is flagged.
                if (data != null && data.size( ) != 0) {
                    dataList.clear();
                    for (ContentSlt label : data) {
                        for (int i = 0; i < selectItems.size( ); i++) {
                            if (selectItems.get(i).getId( ) == label.getId( )) {
                                label.setSlt(true);
                            }
                        }
                        dataList.add( label );
                    }
                    adapter.notifyDataSetChanged();

                } else {
                    Toast.makeText( getContext( ).getApplicationContext( ), "没有数据", Toast.LENGTH_SHORT ).show( );
                }

            }

            @Override
            public void onFailure(String errorEvent, String message) {
                Toast.makeText( getContext( ).getApplicationContext( ), message, Toast.LENGTH_SHORT ).show( );
            }
        });
        adapter.setOnItemClickListener(this);

    }

    /**
     * Replaces the flow layout's content with a single label showing the parent's
     * getAlreadySelects() text, read fresh on every call. The label's click handler does nothing.
     */
    public void initData() {

        mVals = parentFragment.getAlreadySelects( );
        //        删除全部子View
        mFlowLayout.removeAllViews( );
        //            添加子View
        TextView tv = (TextView) mInflater.inflate(R.layout.search_label_tv, mFlowLayout, false);
        tv.setText(mVals);
        tv.setOnClickListener(new View.OnClickListener( ) {

            @Override
            public void onClick(View v) {

            }
        });
        mFlowLayout.addView(tv);


    }

    /**
     * Adds one unselected ContentSlt per iconName entry, then refreshes the grid. With iconName
     * empty as declared, it adds nothing and only notifies.
     */
    public void getData() {
        for (int i = 0; i < iconName.length; i++) {
            dataList.add(new ContentSlt(iconName[i], false));
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Calls the target fragment's onActivityResult with the target request code and an empty
     * Intent. When no target is set, it returns without doing anything.
     */
    private void sendResult(int resultCode) {

        if (getTargetFragment( ) == null) {
            return;

        } else {
            getTargetFragment( ).onActivityResult(getTargetRequestCode( ), resultCode, new Intent( ));

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId( )) {
            // Reset clears every label's flag and mVals, refreshes the grid, resets the parent,
            // empties the saved list and redraws the label from the parent's text.
            case R.id.cz:
                for (ContentSlt slt : dataList) {
                    slt.setSlt(false);
                }
                mVals = "";
                adapter.notifyDataSetChanged();
                parentFragment.resetAllSelect();
                selectItems.clear( );
                initData();
                break;
            case R.id.cx:
                parentFragment.contentCheck();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // An unselected label is flagged and appended. A selected one is unflagged, and entries
        // with the same id are removed from selectItems.
        if (!dataList.get(position).isSlt( )) {
            dataList.get(position).setSlt(true);
            selectItems.add(dataList.get(position));

        } else {
            dataList.get(position).setSlt(false);
            for (int i = 0; i < selectItems.size( ); i++) {
                if (selectItems.get(i).getId( ) == dataList.get(position).getId( )) {
                    selectItems.remove(selectItems.get(i));
                }
            }
        }
        // The parent gets the updated list and its comma-joined ids before the label and the grid
        // are redrawn.
        parentFragment.setContent(selectItems);
        parentFragment.setStrContent(listToString(selectItems).toString( ));
        this.initData();
        adapter.notifyDataSetChanged();
    }

    /**
     * Comma-joins the ids with no trailing comma: ids 2 and 5 give "2,5", a single id stays as it
     * is, and an empty list gives an empty builder.
     */
    public StringBuilder listToString(List <ContentSlt> list) {
        StringBuilder sb = new StringBuilder( );
        for (int i = 0; i < list.size( ); i++) {
            if (i == list.size( ) - 1) {
                sb.append(list.get(i).getId() + "");
            } else {
                sb.append(list.get(i).getId( ) + ",");
            }
        }
        return sb;
    }
    /**
     * Collects the names of flagged labels and joins them with "、", so A and B give "A、B" and a
     * single name stays unchanged. It then appends the result to mVals and redraws the label.
     */
    private void select_again(){
        String joined = "";
         List<String> names=new ArrayList<>( );
         for (ContentSlt t : dataList) {
            if (t.isSlt( )) {
                names.add( t.getName( ) );
            }
        }
        for (String s : names) {
            if (joined.equals("")){
                joined+=s;
            }else {
                joined+="、"+s;
            }
        }
        mVals=mVals+joined;
        this.initData();
    }
}

/*
 * Lets the user pick cities as a child of NewCourseFragment, keeping the selection in the parent.
 * On start it fetches the city list from /get_citys through the host MainHomeActivity's appAction,
 * marks each city whose id appears in the parent's saved list, and shows them in a grid. Tapping a
 * city toggles it, writes the list and a comma-joined id string back to the parent, and redraws
 * one summary label from the parent's text. The reset button clears everything, and the other
 * button hands over to the parent's addressCheck().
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

import com.google.common.reflect.TypeToken;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.activity.MainHomeActivity;
import com.bravodex.bairuischool.adapter.AddrAdapter;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.bairuischool.views.FlowLayout;
import com.bravodex.bairuischool.views.MyGridView;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.AddrSlt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddrSelectFragment extends Fragment implements View.OnClickListener, AddrAdapter.OnAddrViewItemClickListener {

    private TextView czBtn, cxBtn;
    /**
     * This same list instance is handed to AddrAdapter, so adding to it and calling
     * notifyDataSetChanged refreshes the grid.
     */
    private List<AddrSlt> addrLst;
    private MyGridView lst;
    private AddrAdapter adapter;
    private FlowLayout mFlowLayout;
    private LayoutInflater mInflater;
    private String mVals = new String();
    private String str = "";
    /**
     * The list returned by the parent's getCity(). It is edited in place here and passed back
     * through setCity().
     */
    private ArrayList<AddrSlt> selectItems;
    private NewCourseFragment parentFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_addr_select, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lst = (MyGridView) getView().findViewById(R.id.lst);
        czBtn = (TextView) getView().findViewById(R.id.cz);
        cxBtn = (TextView) getView().findViewById(R.id.cx);
        mFlowLayout = ((FlowLayout) getView().findViewById(R.id.id_flowlayout));
        mInflater = LayoutInflater.from(getContext());
        cxBtn.setOnClickListener(this);
        // This cast, and the one in requestData(), throw ClassCastException unless this fragment
        // is nested in a NewCourseFragment and hosted by MainHomeActivity.
        parentFragment = (NewCourseFragment) getParentFragment();
        czBtn.setOnClickListener(this);
        addrLst = new ArrayList<AddrSlt>();
        addrLst.clear();
        mVals = parentFragment.getAlreadySelects();
        selectItems = parentFragment.getCity();
        adapter = new AddrAdapter(getContext(), addrLst);
        // The grid gets its adapter only once the request succeeds, inside onSuccess.
        requestData();
        adapter.setOnItemClickListener(this);
        initData();


    }

    /**
     * 从服务器上拿到AddrSlt
     */
    private void requestData() {

        Map<String, String> params = new HashMap <>( );
        ((MainHomeActivity) getContext( )).appAction.
                callPostService("/get_citys", params,AddrSlt.class,
                        new TypeToken <ApiResponse <AddrSlt>>( ) {
                        }.getType( ), new ActionCallbackListener<List <AddrSlt>> ()  {
                            @Override
                            public void onSuccess(List <AddrSlt> data) {
                                // Every city is compared by id with every saved selection, so a
                                // city chosen earlier shows as selected again when the list
                                // reloads.
                                for (AddrSlt city : data) {
                                    for (AddrSlt selected : selectItems) {
                                        if (selected.getId( ) == city.getId( )) {
                                            city.setSlt(true);
                                        }
                                    }
                                    addrLst.add(city);
                                }
                                lst.setAdapter(adapter);
                                select_again();
                            }

                            @Override
                            public void onFailure(String errorEvent, String message) {
                                Utils.shortToastShow(getContext( ).getApplicationContext( ), message);

                            }
                        });

    }


    /**
     * Clears the flow layout and adds one label holding the parent's getAlreadySelects() text,
     * read fresh on each call. The label's click handler does nothing.
     */
    public void initData() {

        mVals = parentFragment.getAlreadySelects();
        //        删除全部子View
        mFlowLayout.removeAllViews();
        //            添加子View
        TextView tv = (TextView) mInflater.inflate(R.layout.search_label_tv, mFlowLayout, false);
        tv.setText(mVals);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        mFlowLayout.addView(tv);


    }


    /**
     * Reports to the target fragment, if one was set, through its onActivityResult with the target
     * request code and an empty Intent. With no target it returns without effect.
     */
    private void sendResult(int resultCode) {

        if (getTargetFragment() == null) {
            return;

        } else {
            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, new Intent());

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reset clears each city's flag, resets the parent, refreshes the grid, empties the
            // selection list and redraws the label.
            case R.id.cz:
                for (AddrSlt slt : addrLst) {
                    slt.setSlt(false);
                }
                parentFragment.resetAllSelect();
                adapter.notifyDataSetChanged();
                selectItems.clear( );
                initData();
                break;
            case R.id.cx:
                parentFragment.addressCheck();
                break;
        }
    }

    /**
     * Joins ids with commas and leaves no trailing comma: ids 3, 7 and 9 give "3,7,9", and an
     * empty list gives an empty builder.
     */
    public StringBuilder listToString(List<AddrSlt> list) {
        StringBuilder sb = new StringBuilder( );
        for (int i = 0; i < list.size( ); i++) {
            if (i == list.size( ) - 1) {
                sb.append(list.get(i).getId() + "");

            } else {
                sb.append(list.get(i).getId() + ",");
            }
        }
        return sb;
    }

    @Override
    public void onItemClick(View view, int position) {
        // An unselected city is flagged and appended to selectItems. A selected one is unflagged,
        // and entries with its id are removed from selectItems.
        if (!addrLst.get(position).isSlt()) {
            addrLst.get(position).setSlt(true);
            selectItems.add(addrLst.get(position));

        } else {
            addrLst.get(position).setSlt(false);
            for (int i = 0; i < selectItems.size( ); i++) {
                if (selectItems.get(i).getId( ) == addrLst.get(position).getId( )) {
                    selectItems.remove(selectItems.get(i));
                }
            }
        }
        // The parent receives both the list and its id string before the label and the grid are
        // redrawn.
        parentFragment.setCity(selectItems);
        parentFragment.setStrAdd(listToString(selectItems).toString( ));
        initData();
        adapter.notifyDataSetChanged();
    }

    /**
     * Joins the names of flagged cities with "、", so A and B give "A、B". It then appends that to
     * mVals and redraws the label.
     */
    private void select_again() {
        String joined = "";
        List<String> names = new ArrayList<>( );
        for (AddrSlt t : addrLst) {
            if (t.isSlt( )) {
                names.add(t.getName( ));
            }
        }
        for (String s : names) {
            if (joined.equals("")) {
                joined += s;
            } else {
                joined += "、" + s;
            }
        }
        mVals = mVals + joined;
        initData();
    }

}

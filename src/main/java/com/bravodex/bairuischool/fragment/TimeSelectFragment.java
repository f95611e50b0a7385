/*
 * Lets the user pick months as a course filter for the parent NewCourseFragment, showing a grid of
 * twelve months and a flow layout holding the parent's summary string. Selected months are kept in
 * the list from the parent's getTime. Each tap updates that list and sends it back through
 * setTime, together with the month numbers joined by commas. On creation, each month whose number
 * is in that list starts selected. The cz button clears every selection and the cx button calls
 * the parent's timeCheck.
 */
package com.bravodex.bairuischool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.activity.MainHomeActivity;
import com.bravodex.bairuischool.adapter.TimeAdapter;
import com.bravodex.bairuischool.views.FlowLayout;
import com.bravodex.bairuischool.views.MyGridView;
import com.bravodex.model.TimeSlt;

import java.util.ArrayList;
import java.util.List;

public class TimeSelectFragment extends Fragment implements View.OnClickListener, TimeAdapter.OnTimeViewItemClickListener{
    private List<TimeSlt> timelst;
    private TimeAdapter adapter;
    private MyGridView lst;
    private TextView cxBtn;
    private TextView czBtn;
    private FlowLayout mFlowLayout;
    private LayoutInflater mInflater;
    /**
     * Text shown in the flow layout; initData reloads it from the parent's getAlreadySelects
     * before every redraw.
     */
    private String mVals = new String();
    NewCourseFragment parentFragment;
    private int mposition = 0;
    private String inputText = "";
    /**
     * List obtained from the parent's getTime; after each tap it is sent back with setTime.
     */
    private ArrayList<TimeSlt> selectItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_select, container, false);
        // Returning true consumes every touch on the panel's root, so touches on its empty areas
        // are not passed on to views behind it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here, once the fragment's view exists; the parent must be a
        // NewCourseFragment for the cast below.
        lst = (MyGridView) getView().findViewById(R.id.lst);
        mFlowLayout = (FlowLayout) getView().findViewById(R.id.id_flowlayout);
        czBtn = (TextView) getView().findViewById(R.id.cz);
        cxBtn = (TextView) getView().findViewById(R.id.cx);
        mInflater = LayoutInflater.from(getContext());
        cxBtn.setOnClickListener(this);
        czBtn.setOnClickListener(this);

        parentFragment = (NewCourseFragment) getParentFragment();
        mVals = parentFragment.getAlreadySelects();
        selectItems = parentFragment.getTime();

        // Each month carries its number 1 to 12; the number, not the name, matches saved
        // selections and is sent to the parent.
        timelst = new ArrayList<>();
        timelst.add(new TimeSlt("一月",false,1));
        timelst.add(new TimeSlt("二月",false,2));
        timelst.add(new TimeSlt("三月",false,3));
        timelst.add(new TimeSlt("四月",false,4));
        timelst.add(new TimeSlt("五月",false,5));
        timelst.add(new TimeSlt("六月",false,6));
        timelst.add(new TimeSlt("七月",false,7));
        timelst.add(new TimeSlt("八月",false,8));
        timelst.add(new TimeSlt("九月",false,9));
        timelst.add(new TimeSlt("十月",false,10));
        timelst.add(new TimeSlt("十一月",false,11));
        timelst.add(new TimeSlt("十二月",false,12));

        // Marks each month whose number appears among the saved selections, comparing all twelve
        // months with every saved item.
        for (TimeSlt t : timelst){
            for (TimeSlt selected : selectItems){
                if (selected.getNumbre() == t.getNumbre()){
                    t.setSlt(true);
                }
            }
        }

        adapter = new TimeAdapter(getContext(),timelst);
        lst.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
        initData();
    }

    /**
     * Reports resultCode to the target fragment with an empty Intent, and does nothing when no
     * target is set.
     */
    private void sendResult(int resultCode){
        if (getTargetFragment() == null){
            return;
        }
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, new Intent());
    }

    /**
     * Redraws the flow layout as a single label holding the parent's current summary, replacing
     * any earlier label, then has MainHomeActivity dismiss its dialog.
     */
    public void initData() {
        mVals = parentFragment.getAlreadySelects();
        mFlowLayout.removeAllViews();
        TextView tv = (TextView) mInflater.inflate(R.layout.search_label_tv,
                mFlowLayout, false);
        tv.setText(mVals);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mFlowLayout.addView(tv);
        ((MainHomeActivity) getActivity()).dissMissDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cz:
                // Clears every month here, the parent's selection through resetAllSelect and the
                // local list, then redraws the label from the parent's summary.
                for (TimeSlt slt : timelst) {
                    slt.setSlt(false);
                }
                mVals = "";
                adapter.notifyDataSetChanged();

                parentFragment.resetAllSelect();
                selectItems.clear();
                initData();
                break;
            case R.id.cx:
                parentFragment.timeCheck();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Toggles the tapped month: selecting appends it to selectItems, unselecting removes
        // entries with the same month number.
        if (!timelst.get(position).isSlt()) {
            timelst.get(position).setSlt(true);
            selectItems.add(timelst.get(position));
        } else{
            timelst.get(position).setSlt(false);

            for (int i = 0;i<selectItems.size();i++){
                if (selectItems.get(i).getNumbre() == timelst.get(position).getNumbre()){
                    selectItems.remove(selectItems.get(i));
                }
            }
        }

        parentFragment.setTime(selectItems);
        // Numbers follow list order, so tapping March then January sends "3,1".
        parentFragment.setStrTime(listToString(selectItems).toString());
        initData();

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Joins month numbers with commas and no trailing comma: 1, 5 and 12 give "1,5,12", and an
     * empty list gives an empty builder.
     */
    public StringBuilder listToString(List<TimeSlt> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                sb.append("" + list.get(i).getNumbre());
            } else {
                sb.append(list.get(i).getNumbre() + ",");
            }
        }
        return sb;
    }

    /**
     * Joins the names of selected months in calendar order, separated by 、, appends them to mVals
     * and redraws.
     */
    private void select_again(){
        String joined = "";
        List<String> names = new ArrayList<>();
        for(TimeSlt t : timelst){
            if (t.isSlt()){
                names.add(t.getName());
            }
        }
        for(String s : names){
            if (joined.equals("")){
                joined += s;
            } else {
                joined += "、"+ s;
            }
        }

        mVals = mVals + joined;
        initData();
    }

}

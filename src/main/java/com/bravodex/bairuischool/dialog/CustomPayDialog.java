/*
 * Builds a dialog listing the payment cards the server returns for a course. The list is filled
 * asynchronously after create() returns. create() wires an empty list first, then posts the
 * request. The success callback refills two parallel lists, cards and labels, and refreshes the
 * adapter. A tap maps the tapped row back to the card at the same index.
 */
package com.bravodex.bairuischool.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.core.AppAction;
import com.bravodex.model.UserInfo;
import com.bravodex.model.XuexikaRoom;
import com.bravodex.model.XuexikaType;
import com.google.common.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报名付费时选择学习卡的对话框。create() 时自己经 AppAction 的 /getHrdInterest 取培训负责人
 * 名下的公司学习卡（与人员详情页付费时所列的相同），点一张卡就把它的 id 交给 setCards 的监听。
 */
public class CustomPayDialog extends Dialog {

    public CustomPayDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /** 选中学习卡的回调：which 是卡在列表中的位置，id 是学习卡 id */
    public interface OnItemViewOnclickListener {
        void onClick(DialogInterface dialog, int which, String id);
    }

    public static class Builder {
        private Context context;
        /**
         * Sent as course_id in the request that loads the cards.
         */
        private int courseId;
        private AppAction appAction;
        private OnItemViewOnclickListener cardsListener;

        public Builder(Context context, int courseId, AppAction appAction) {
            this.context = context;
            this.courseId = courseId;
            this.appAction = appAction;
        }

        public Builder setCards(OnItemViewOnclickListener listener) {
            this.cardsListener = listener;
            return this;
        }

        /**
         * Returns the dialog right away. The card list and status text change later, when the
         * request callback runs.
         */
        public CustomPayDialog create() {
            final CustomPayDialog dialog = new CustomPayDialog(context, R.style.MyDialog1);
            dialog.setContentView(R.layout.dialog_custom_pay);
            final TextView stateView = (TextView) dialog.findViewById(R.id.pay_dialog_state);
            ListView listView = (ListView) dialog.findViewById(R.id.pay_dialog_list);
            Button cancelButton = (Button) dialog.findViewById(R.id.pay_dialog_cancel);

            // cards and labels are filled in step. Position i in the adapter, which shows labels,
            // is the same card as cards.get(i). The click handler relies on that.
            final List<XuexikaRoom> cards = new ArrayList<>();
            final List<String> labels = new ArrayList<>();
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                    R.layout.dialog_custom_pay_item, labels);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (cardsListener != null) {
                        // The card id is turned into a String by concatenating it with an empty
                        // string. The position is passed through as which. The dialog stays open;
                        // closing it is up to the listener.
                        cardsListener.onClick(dialog, position, "" + cards.get(position).id);
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel button only cancels the dialog and does not call the cards
                    // listener.
                    dialog.cancel();
                }
            });

            // The request uses the logged-in user's id and token from the application singleton.
            // There must be a logged-in user when create() runs.
            UserInfo userInfo = KApplication.getInstance().getUserInfo();
            Map<String, String> parms = new HashMap<>();
            parms.put("user_id", userInfo.getId());
            parms.put("token", userInfo.getToken());
            parms.put("course_id", "" + courseId);
            // current_size is sent as "0", a fixed value for this request.
            parms.put("current_size", "0");
            // An anonymous TypeToken subclass captures the full generic type
            // ApiResponse<XuexikaType>, which a plain class literal cannot express.
            Type type = new TypeToken<ApiResponse<XuexikaType>>() {
            }.getType();
            appAction.callPostService("/getHrdInterest", parms, XuexikaType.class, type,
                    new ActionCallbackListener<XuexikaType>() {
                        @Override
                        public void onSuccess(XuexikaType data) {
                            // Clears both lists before refilling, so a repeated callback does not
                            // duplicate rows.
                            cards.clear();
                            labels.clear();
                            // A null response or a null company list leaves both lists empty, and
                            // the status then shows the "no cards" text.
                            if (data != null && data.company != null) {
                                for (XuexikaRoom card : data.company) {
                                    cards.add(card);
                                    // 类型 1 的卡按人次计，其余按金额计
                                    if (card.type != null && card.type == 1) {
                                        labels.add(card.card_name + "  " + card.person_time + "人次");
                                    } else {
                                        labels.add(card.card_name + "  " + card.rb_num + "元");
                                    }
                                }
                            }
                            // Required after changing labels in place, or the ListView keeps
                            // showing stale rows.
                            adapter.notifyDataSetChanged();
                            // The status line depends only on whether any card was added.
                            stateView.setText(cards.isEmpty() ? "暂无可用的学习卡" : "请点选用于支付的学习卡");
                        }

                        @Override
                        public void onFailure(String errorEvent, String message) {
                            // On failure, the lists are left as they were and the server's message
                            // is shown as the status.
                            stateView.setText(message);
                        }
                    });
            return dialog;
        }
    }
}

/*
 * Asks the user to confirm taking one design order and, on confirm, posts the order id and the
 * saved user id to the server. The caller passes the order through setId and setPrice before
 * show(); the view formats the price, 取消 only closes, and 确定接单 sends the request. A success code
 * shows a Snackbar on the activity and closes the dialog; any other code shows the server's
 * message as a Toast, if the answer has one.
 */
package com.seltazo.cyworker.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tc.utils.extra.Extra;
import com.tc.utils.storage.LiteSharePreference;
import com.zhuangku.request.BasicKeyValue;
import com.zhuangku.request.HttpRequest;
import com.zhuangku.request.OnResponseListener;
import com.seltazo.cyworker.R;
import com.seltazo.cyworker.event.SkipEvent;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设计订单接单: shows the order's price; 确定接单 takes the design task for the saved account.
 */
public class OrderReceivingDialog extends DialogFragment {

    /**
     * The order id, sent as "orderid"; it stays 0 if setId is never called.
     */
    private int id;
    private double price;

    /**
     * A new dialog each time; setId and setPrice are called before show().
     */
    public static OrderReceivingDialog getInstance() {
        return new OrderReceivingDialog();
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_order_receiving, container, false);

        TextView priceTV = (TextView) view.findViewById(R.id.dialog_order_receiving_price);
        // The pattern drops trailing zeros and keeps at most two decimals: 100.0 shows as 100,
        // 12.5 as 12.5 and 3.456 as 3.46.
        priceTV.setText(String.valueOf("报价：￥ " + new DecimalFormat("0.##").format(price)));

        view.findViewById(R.id.dialog_order_receiving_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.dialog_order_receiving_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDesignerReceive();
            }
        });
        return view;
    }

    /**
     * The same request the foreman's list makes to WorkerTask/ReceiveTask, for a design task. The
     * Snackbar is shown on the screen behind the dialog, and SkipEvent is posted when it goes
     * away, as the foreman's list does.
     */
    private void requestDesignerReceive() {
        final Context context = getActivity();
        // Taken before the request, so the Snackbar still has a view to attach to after this
        // dialog is dismissed.
        final View rootView = getActivity().findViewById(android.R.id.content);

        LiteSharePreference sp = new LiteSharePreference(context, Extra.EXTRA_ACCOUNT_XML);
        // With no saved account the user id falls back to 0 and is sent as "0".
        int userId = sp.getInt(Extra.EXTRA_ACCOUNT_XML_user_id, 0);

        List<BasicKeyValue> list = new ArrayList<>();
        list.add(new BasicKeyValue("orderid", String.valueOf(id)));
        list.add(new BasicKeyValue("userid", String.valueOf(userId)));

        new HttpRequest().post(context, "http://orders.example/api/DesignTask/ReceiveTask", list, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // A missing or non-numeric code reads as 0, which takes the failure branch.
                    int code = jsonObject.optInt("code", 0);

                    if (1 == code) {
                        Snackbar.make(rootView, "接单成功", Snackbar.LENGTH_SHORT)
                                .setCallback(new Snackbar.Callback() {
                                    @Override
                                    public void onDismissed(Snackbar snackbar, int event) {
                                        super.onDismissed(snackbar, event);

                                        EventBus.getDefault().post(new SkipEvent());
                                    }
                                })
                                .show();

                        // The answer can arrive after the dialog is gone or after the screen saved
                        // its state; the manager check skips the dismiss when the dialog is no
                        // longer attached, and state loss is allowed for the late case.
                        if (getFragmentManager() != null) {
                            dismissAllowingStateLoss();
                        }
                    } else if (!jsonObject.isNull("message")) {
                        Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object is only logged, and the dialog stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }
}

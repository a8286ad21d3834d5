/*
 * Lets a worker enter a quote for an order and splits it into a supervision share and a remainder
 * as they type. onCreate reads the order and task ids from the launching Intent, then posts the
 * task id and user id to InitReceiveTask. A response with code 1 tells, through DesignTaskId,
 * whether a design task exists; that sets isHasDesign and so whether the watcher on the worker's
 * own price uses 8% or 5%. The quote button validates the form and posts only the order id and the
 * worker's own price to Offer. On success it posts a RefreshEvent and closes once the confirmation
 * Snackbar is dismissed.
 */
package com.seltazo.cyworker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tc.utils.extra.Extra;
import com.zhuangku.request.BasicKeyValue;
import com.zhuangku.request.HttpRequest;
import com.zhuangku.request.OnResponseListener;
import com.seltazo.cyworker.BaseActivity;
import com.seltazo.cyworker.R;
import com.seltazo.cyworker.dialog.BufferDialog;
import com.seltazo.cyworker.event.RefreshEvent;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuoteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Only myselfET is watched. The watcher writes managerET and leaderET from the price in
     * myselfET, and proprietorET is read but only passed to checkParams.
     */
    private EditText proprietorET, myselfET, managerET, leaderET;
    private TextView budgetTV, referenceTV, presentTV;
    /**
     * Order id from the launching Intent, 0 if the extra is absent; it is the Id sent with the
     * quote.
     */
    private int orderId;

    /**
     * Chooses the supervision rate in the watcher: true gives 8%, false 5%. It starts false and is
     * set only when the init request returns code 1 with a model. A price typed before that
     * response therefore uses 5% and is not recomputed when the flag changes.
     */
    private boolean isHasDesign;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quote);
        initToolbar("报价方案");
        initView();
        Intent intent = getIntent();
        orderId = intent.getIntExtra(Extra.ORDER_ID, 0);
        // The task id defaults to 0 when missing and is used only by the init request, so unlike
        // orderId it is not kept in a field.
        int taskId = intent.getIntExtra(Extra.TASK_ID, 0);
        initBudget(taskId);
    }

    /**
     * Asks the server for the task's data so the rate label and isHasDesign can be set. The
     * response reaches loadData only when it parses and its code is 1; any other code leaves the
     * defaults in place.
     */
    private void initBudget(int taskId) {
        List<BasicKeyValue> params = new ArrayList<>();
        params.add(new BasicKeyValue("TaskId", String.valueOf(taskId)));
        params.add(new BasicKeyValue("UserId", String.valueOf(obtainUserId())));

        HttpRequest request = new HttpRequest();
        request.post(this, "http://api.worker-app.example/api/WorkerTask/InitReceiveTask", params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                BudgetData budgetData;
                try {
                    // Gson fills BudgetData by matching JSON keys to its field names, so the keys
                    // must be exactly "code" and "model", and the model's members must use the
                    // capitalised names declared in ModelEntity.
                    budgetData = gson.fromJson(response, BudgetData.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON for BudgetData is handed to the same handler
                    // as a network failure.
                    onFailure();
                    return;
                }
                int code = budgetData.getCode();
                if (1 == code) {
                    BudgetData.ModelEntity modelEntity = budgetData.getModel();
                    loadData(modelEntity);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * A null model changes nothing. DesignTaskId 0 means no design task, so the label reads 5% and
     * the flag is false; any other id, for example 17, gives 8%.
     */
    private void loadData(BudgetData.ModelEntity modelEntity) {
        if (modelEntity != null) {
            int designId = modelEntity.getDesignTaskId();
            if (0 == designId) {
                isHasDesign = false;
                presentTV.setText("监理5%：");
            } else {
                isHasDesign = true;
                presentTV.setText("监理8%：");
            }
        }
    }

    private void initView() {
        budgetTV = (TextView) findViewById(R.id.activity_quote_budget);
        budgetTV.setOnClickListener(this);
        referenceTV = (TextView) findViewById(R.id.activity_quote_reference);
        referenceTV.setOnClickListener(this);

        myselfET = (EditText) findViewById(R.id.activity_quote_myself);
        proprietorET = (EditText) findViewById(R.id.activity_quote_proprietor);
        managerET = (EditText) findViewById(R.id.activity_quote_manager);
        leaderET = (EditText) findViewById(R.id.activity_quote_leader);
        presentTV = (TextView) findViewById(R.id.activity_quote_present);

        // Only the worker's own price drives the split, so edits typed into the manager or leader
        // fields are overwritten the next time that price changes.
        myselfET.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The split is computed here from the trimmed text; beforeTextChanged and
            // afterTextChanged do nothing.
            String content = s.toString().trim();
            double managerPrice, leaderPrice;
            if (!TextUtils.isEmpty(content)) {
                double price;
                try {
                    price = Double.parseDouble(content);
                } catch (NumberFormatException e) {
                    price = 0; // no number yet, e.g. a lone "." as a decimal price begins: left as for 0
                }
                // A price of 0, whether typed or from unparsable text, leaves managerET and
                // leaderET showing whatever they held before. Empty text, by contrast, clears
                // them.
                if (0 != price) {
                    // Supervision fee: 8% when a design task exists, otherwise 5%
                    if (isHasDesign) {
                        managerPrice = price * 0.08;
                    } else {
                        managerPrice = price * 0.05;
                    }
                    // The supervision share is rounded half up to 2 decimals; new
                    // BigDecimal(double) takes the double's exact binary value, and rounding acts
                    // on that. Worked: price 123 with a design task gives 123 × 0.08 = 9.84, shown
                    // as 9.84.
                    double managerHU = new BigDecimal(managerPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    managerET.setText(String.valueOf(managerHU));

                    // The remainder is the price minus the rounded share, not minus the unrounded
                    // one. BigDecimal.valueOf uses each double's string form, so the subtraction
                    // is done in decimal. Worked: 123 − 9.84 = 113.16; with no design task, 1000 −
                    // 50.0 = 950.0.
                    leaderPrice = BigDecimal.valueOf(price).subtract(BigDecimal.valueOf(managerHU)).doubleValue();
                    leaderET.setText(String.valueOf(leaderPrice));
                }
            } else {
                // Clearing the price also clears both derived fields, so no stale split remains
                // next to an empty price.
                managerET.setText("");
                leaderET.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Takes a View, the signature a layout onClick attribute requires. The manager amount is read
     * without trimming, unlike the other three. All four go to checkParams, but only the worker's
     * own price is sent.
     */
    public void onQuoteClick(View view) {
        String myselfPrice = myselfET.getText().toString().trim();
        String proprietorPrice = proprietorET.getText().toString().trim();
        String managerPrice = managerET.getText().toString();
        String leaderPrice = leaderET.getText().toString().trim();
        if (checkParams(myselfPrice, proprietorPrice, managerPrice, leaderPrice)) {
            requestQuote(orderId, myselfPrice);
        }
    }

    /**
     * Of the four values, only the worker's own price is checked. When it is empty, a Snackbar
     * asks for it and false stops the quote; the other arguments do not affect the result.
     */
    private boolean checkParams(String myself, String proprietor, String manager, String leader) {
        boolean isOk = true;
        if (TextUtils.isEmpty(myself)) {
            Snackbar.make(budgetTV, "请输入我的报价", Snackbar.LENGTH_SHORT).show();
            isOk = false;
        }
        return isOk;
    }

    private void requestQuote(int orderId, String price) {
        // A progress dialog is shown before the request and dismissed at the start of both
        // callbacks, so it closes whatever the outcome.
        BufferDialog.getInstance("正在提交报价").show(getSupportFragmentManager(), BufferDialog.class.getName());

        List<BasicKeyValue> params = new ArrayList<>();
        params.add(new BasicKeyValue("Id", String.valueOf(orderId)));
        params.add(new BasicKeyValue("money", price));

        HttpRequest request = new HttpRequest();
        request.post(this, "http://api.worker-app.example/api/WorkerTask/Offer", params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                BufferDialog.getInstance(null).dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing code reads as 0, so only an explicit code of 1 counts as success.
                    // Any other value shows the server's message, or an empty Snackbar text when
                    // there is none.
                    int code = object.optInt("code", 0);
                    if (1 == code) {
                        // RefreshEvent goes out on the default EventBus before the Snackbar, so
                        // subscribers can reload while the confirmation is visible. The activity
                        // finishes only in onDismissed, after the message has been shown.
                        EventBus.getDefault().post(new RefreshEvent());
                        Snackbar.make(budgetTV, "报价成功", Snackbar.LENGTH_SHORT)
                                .setCallback(new Snackbar.Callback() {
                                    @Override
                                    public void onDismissed(Snackbar snackbar, int event) {
                                        super.onDismissed(snackbar, event);
                                        finish();
                                    }
                                })
                                .show();
                    } else {
                        Snackbar.make(budgetTV, object.optString("message", ""), Snackbar.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON shows the generic request_failed string instead of a
                    // server message.
                    Snackbar.make(budgetTV, R.string.request_failed, Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure() {
                // A network failure only closes the dialog. No message is shown, and the form
                // stays filled so the quote can be sent again.
                BufferDialog.getInstance(null).dismiss();
            }
        });
    }

    /**
     * Gson target for the InitReceiveTask response: code decides success and model carries the
     * task figures. message and data are kept as plain Object, since their shape is not used here.
     */
    private static class BudgetData {

        private int code;
        private Object message;
        private ModelEntity model;

        private Object data;

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(Object message) {
            this.message = message;
        }

        public void setModel(ModelEntity model) {
            this.model = model;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public Object getMessage() {
            return message;
        }

        public ModelEntity getModel() {
            return model;
        }

        public Object getData() {
            return data;
        }

        /**
         * Field names are capitalised to match the response keys under Gson's default naming. Of
         * these, only DesignTaskId is read in this activity, by loadData.
         */
        public static class ModelEntity {

            private int Id;
            private double CkMoney;
            private double Money;
            private double BtMoney;
            private double JlMoney;
            private double ProjectMoney;
            private int DesignTaskId;

            public void setId(int Id) {
                this.Id = Id;
            }

            public void setCkMoney(double CkMoney) {
                this.CkMoney = CkMoney;
            }

            public void setMoney(double Money) {
                this.Money = Money;
            }

            public void setBtMoney(double BtMoney) {
                this.BtMoney = BtMoney;
            }

            public void setJlMoney(double JlMoney) {
                this.JlMoney = JlMoney;
            }

            public void setProjectMoney(double ProjectMoney) {
                this.ProjectMoney = ProjectMoney;
            }

            public void setDesignTaskId(int DesignTaskId) {
                this.DesignTaskId = DesignTaskId;
            }

            public int getId() {
                return Id;
            }

            public double getCkMoney() {
                return CkMoney;
            }

            public double getMoney() {
                return Money;
            }

            public double getBtMoney() {
                return BtMoney;
            }

            public double getJlMoney() {
                return JlMoney;
            }

            public double getProjectMoney() {
                return ProjectMoney;
            }

            public int getDesignTaskId() {
                return DesignTaskId;
            }
        }
    }
}

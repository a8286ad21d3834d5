/*
 * Form screen that creates a new building site: the user types owner, estate, house, phone and
 * amount, then picks a city and an area from lists fetched lazily from the server. A tap on the
 * city or area field fetches the list when none is cached and re-runs the tap once the list
 * arrives; otherwise it shows a picker dialog. Selections arrive as CitySelectEvent or
 * AreaSelectEvent through the EventBus hook. Choosing a new city resets the area, because areas
 * are fetched per city. Submitting validates the required fields and posts the form, then finishes
 * with RESULT_OK on success.
 */
package com.seltazo.cyworker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zhuangku.request.BasicKeyValue;
import com.zhuangku.request.HttpRequest;
import com.zhuangku.request.OnResponseListener;
import com.seltazo.cyworker.BaseActivity;
import com.seltazo.cyworker.R;
import com.seltazo.cyworker.bean.AreaListBean;
import com.seltazo.cyworker.bean.CityListBean;
import com.seltazo.cyworker.dialog.AreaDialog;
import com.seltazo.cyworker.dialog.CityDialog;
import com.seltazo.cyworker.event.AreaSelectEvent;
import com.seltazo.cyworker.event.CitySelectEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBuildingSiteActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameET;
    private TextView cityTV;
    private TextView areaTV;
    private EditText estateET;
    private EditText houseET;
    private EditText phoneET;
    private EditText moneyET;

    /**
     * Cached picker lists; null or empty means not yet loaded, which makes the next tap fetch the
     * list instead of opening a dialog.
     */
    private List<AreaListBean.ListEntity> areaList;
    private List<CityListBean.ListEntity> cityList;

    private String cityName;
    private String areaName;
    /**
     * 0 means no city or area has been chosen; checkParams and onClick both rely on that sentinel.
     */
    private int cityId;
    private int areaId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_building_site);
        initToolbar("新增工地");  //新增工地
        initView();
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        // A new city invalidates the chosen area and its cached list, so the area field and id go
        // back to empty and the next area tap fetches areas for the new city; e.g. switching from
        // city 3 to city 5 sets areaId to 0, which fails checkParams until an area is picked
        // again.
        if (event instanceof CitySelectEvent) {
            cityName = ((CitySelectEvent) event).getName();
            cityId = ((CitySelectEvent) event).getId();
            cityTV.setText(cityName);
            areaTV.setText("");
            areaId = 0;
            areaName = "";
            if (areaList != null) areaList.clear();
        } else if (event instanceof AreaSelectEvent) {
            areaName = ((AreaSelectEvent) event).getName();
            areaId = ((AreaSelectEvent) event).getId();
            areaTV.setText(areaName);
        }
    }

    private void initView() {
        nameET = (EditText) findViewById(R.id.activity_add_building_site_name);
        cityTV = (TextView) findViewById(R.id.activity_add_building_site_city);
        areaTV = (TextView) findViewById(R.id.activity_add_building_site_area);
        estateET = (EditText) findViewById(R.id.activity_add_building_site_estate);
        houseET = (EditText) findViewById(R.id.activity_add_building_site_house);
        phoneET = (EditText) findViewById(R.id.activity_add_building_site_phone);
        moneyET = (EditText) findViewById(R.id.activity_add_building_site_money);

        // Both fields go through this activity's onClick, which decides between fetching a list
        // and showing a picker.
        cityTV.setOnClickListener(this);
        areaTV.setOnClickListener(this);
    }

    private void obtainCityList() {
        String url = "http://api.worksite.example/api/City/List";
        HttpRequest request = new HttpRequest();
        request.get(url, new OnResponseListener() {
            @Override
            public void onSuccess(String str) {
                CityListBean bean;
                try {
                    bean = JSON.parseObject(str, CityListBean.class);
                } catch (com.alibaba.fastjson.JSONException e) {
                    // A body that cannot be parsed takes the same failure path as a request error
                    // and leaves the cache unchanged.
                    e.printStackTrace();
                    onFailure();
                    return;
                }
                // Computed before the cache is overwritten: if the list was missing, this response
                // answers a tap, so the picker opens once the list is non-empty; an empty response
                // opens nothing, and the next tap fetches again.
                boolean asked = cityList == null || cityList.isEmpty();
                cityList = bean.getList();
                // the tap that asked for the list opens the picker
                if (asked && cityList != null && !cityList.isEmpty()) onClick(cityTV);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void obtainAreaList(final int cityId) {
        String url = "http://api.worksite.example/api/City/AreaList";

        List<BasicKeyValue> params = new ArrayList<>();
        // The city id is captured here and compared when the response arrives, so a reply that
        // lands after the user switched cities is ignored; e.g. areas requested for city 3 are
        // discarded if city 5 was picked meanwhile.
        params.add(new BasicKeyValue("cityid", String.valueOf(cityId)));

        HttpRequest request = new HttpRequest();
        request.get(this, url, params, new OnResponseListener() {
            @Override
            public void onSuccess(String str) {
                AreaListBean bean;
                try {
                    bean = JSON.parseObject(str, AreaListBean.class);
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                    onFailure();
                    return;
                }
                // the areas of a city no longer chosen are dropped
                if (cityId != AddBuildingSiteActivity.this.cityId) return;
                boolean asked = areaList == null || areaList.isEmpty();
                areaList = bean.getList();
                // Same rule as the city fetch: the picker opens only when this reply fills a cache
                // that was empty.
                if (asked && areaList != null && !areaList.isEmpty()) onClick(areaTV);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    public void onSubmitClick(View v) {
        // Values are trimmed, so input made only of whitespace counts as empty in the checks
        // below.
        String name = nameET.getText().toString().trim();
        String estate = estateET.getText().toString().trim();
        String house = houseET.getText().toString().trim();
        String phone = phoneET.getText().toString().trim();
        String money = moneyET.getText().toString().trim();

        boolean ret = checkParams(name, estate, house, phone, money);
        if (ret) {  //参数符合规范
            requestAddBuildingSite(name, estate, house, phone, money);
        }
    }

    private void requestAddBuildingSite(String name, String estate, String house, String phone, String money) {
        String url = "http://api.worksite.example/api/WorkerSite/Add";

        List<BasicKeyValue> params = new ArrayList<>();
        // The foreman id comes from stored preferences; city and area are sent both as ids and as
        // display names.
        params.add(new BasicKeyValue("UserId", String.valueOf(obtainUserId()))); //工长ID
        params.add(new BasicKeyValue("Name", name));
        params.add(new BasicKeyValue("City", String.valueOf(cityId)));
        params.add(new BasicKeyValue("CityName", cityName));
        params.add(new BasicKeyValue("Area", String.valueOf(areaId)));
        params.add(new BasicKeyValue("AreaName", areaName));
        params.add(new BasicKeyValue("Address", estate));
        params.add(new BasicKeyValue("HouseNum", house));
        params.add(new BasicKeyValue("OwerTel", phone));  //房主电话
        params.add(new BasicKeyValue("Money", money));

        HttpRequest request = new HttpRequest();
        request.post(this, url, params, new OnResponseListener() {
            @Override
            public void onSuccess(String str) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // A missing code defaults to 0 and is treated as an error, which shows the
                    // server's message or an empty text; only code 1 counts as success.
                    int code = jsonObject.optInt("code", 0);
                    if (1 == code) {  //请求成功
                        Toast.makeText(AddBuildingSiteActivity.this, "新增工地成功", Toast.LENGTH_SHORT).show();
                        // RESULT_OK tells a screen that started this one for a result that a site
                        // was added, just before this one closes.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(AddBuildingSiteActivity.this, jsonObject.optString("message", ""), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not a JSON object lands here and shows the generic
                    // request-failed text.
                    Toast.makeText(AddBuildingSiteActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private boolean checkParams(String name, String estate, String house, String phone, String money) {
        // Fields are checked in a fixed order and only the first failure is shown; house, phone
        // and money are not required. For example, name "Li" with no city chosen shows the
        // choose-city toast even when estate is also empty.
        boolean ret = false;
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入业主称呼", Toast.LENGTH_SHORT).show();
        } else if (cityId == 0) {
            Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
        } else if (areaId == 0) {
            Toast.makeText(this, "请选择区域", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(estate)) {
            Toast.makeText(this, "请输入小区", Toast.LENGTH_SHORT).show();
        } else {
            ret = true;
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_add_building_site_city:
                // With no cached list the tap only starts the fetch; the fetch callback calls
                // onClick again to show the picker.
                if (cityList == null || cityList.isEmpty()) obtainCityList();
                else {
                    CityDialog cityDialog = new CityDialog();
                    Bundle bundle = new Bundle();
                    // The cast needs the parsed list to be an ArrayList, since
                    // putParcelableArrayList accepts only that type; the dialog gets it under the
                    // key city.
                    bundle.putParcelableArrayList("city", (ArrayList<CityListBean.ListEntity>) cityList);
                    cityDialog.setArguments(bundle);
                    cityDialog.show(getSupportFragmentManager(), CityDialog.class.getName());
                }
                break;
            case R.id.activity_add_building_site_area:
                // Areas depend on the chosen city, so without one the user is told to pick a city
                // first and no request is made.
                if (cityId == 0) Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
                else if (areaList == null || areaList.isEmpty()) obtainAreaList(cityId);
                else {
                    AreaDialog areaDialog = new AreaDialog();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("area", (ArrayList<AreaListBean.ListEntity>) areaList);
                    areaDialog.setArguments(bundle);
                    areaDialog.show(getSupportFragmentManager(), AreaDialog.class.getName());
                }
                break;
            default:
                break;
        }
    }
}

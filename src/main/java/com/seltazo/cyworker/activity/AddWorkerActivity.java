/*
 * Builds a form for adding a worker. On creation it fetches two lists over HTTP, one with
 * provinces and worker categories and one with cities, and turns them into pick-list dialogs and a
 * checkable category grid. Each pick writes its id into one shared AddWorkerSubmitBean. Picking a
 * city clears any chosen area and fetches that city's areas, whose dialog is then rebuilt or
 * refilled. A picture arrives as a SelectHeaderEvent and is uploaded with a progress ring, and the
 * returned URL goes into the bean. Submitting copies the text fields into the bean, checks them in
 * a fixed order and posts it.
 */
package com.seltazo.cyworker.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.tc.utils.Util;
import com.tc.widget.view.NoScrollGridView;
import com.tc.widget.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;
import com.zhuangku.request.BasicKeyValue;
import com.zhuangku.request.HttpRequest;
import com.zhuangku.request.OnResponseListener;
import com.seltazo.cyworker.BaseActivity;
import com.seltazo.cyworker.R;
import com.seltazo.cyworker.bean.AreaListBean;
import com.seltazo.cyworker.bean.CityListBean;
import com.seltazo.cyworker.event.SelectHeaderEvent;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.Subscribe;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the header button, which initView registers; the other
 * public click methods each take a View and are not registered in this class.
 */
public class AddWorkerActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = AddWorkerActivity.class.getName();
    private static final boolean DEBUG = false;
    /**
     * Request code for the contact list screen; onActivityResult reads the NAME and PHONE extras
     * only for results carrying this code and RESULT_OK.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Passed to requestPermissions when contacts are asked for, so onRequestPermissionsResult can
     * tell that a grant should open the contact list.
     */
    private static final int READ_CONTACTS_PERMISSION_REQUEST_CODE = 11;
    private static final int READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 10;// 读取SD卡内存权限 回调 标识
    /**
     * Each requestPermissions call in this class asks for just one of these, so its result is
     * always at index 0 of grantResults.
     */
    private static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String PERMISSION_READ_CONTACTS = Manifest.permission.READ_CONTACTS;
    private EditText nameET;
    private TextView homeTownTV;
    private RoundImageView headerIV;
    private CircleProgress circleProgress;
    private NoScrollGridView workerCategoryGV;
    private EditText salaryET;
    private TextView cityTV;
    private TextView areaTV;
    private EditText addressET;
    private EditText cellPhoneET;
    /**
     * Each dialog stays null until its data arrives, and the matching select click method skips a
     * null dialog, so taps made before loading finishes do nothing.
     */
    private AlertDialog provinceListDialog;
    /**
     * Set back to null whenever a city is picked, then rebuilt by initAreaListDialog when that
     * city's areas arrive.
     */
    private AlertDialog areaListDialog;
    private AlertDialog cityListDialog;
    /**
     * Single request body filled piecemeal: dialog picks set ProId, CityId and AreaId, the upload
     * sets Image, checkParams sets Type and mapParams sets the rest. An id left at its default 0
     * means nothing has been chosen.
     */
    private AddWorkerSubmitBean addWorkerSubmitBean = new AddWorkerSubmitBean();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_worker);
        initToolbar("添加工人");
        initView();
        // Views are bound first because the response callbacks of both requests write into them
        // and into the dialogs.
        obtainAddWorkerBaseDataList();
        obtainCityList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page and session tracking, started here and ended in onPause so each visible
        // period is counted once.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * Accepts any event object but acts only on SelectHeaderEvent, starting an upload of the file
     * at its path; every other event type is ignored.
     */
    @Override
    @Subscribe
    public void onEvent(Object event) {
        if (event instanceof SelectHeaderEvent) {
            requestUploadHeader(((SelectHeaderEvent) event).getPath());
        }
    }

    private void initView() {
        nameET = (EditText) findViewById(R.id.activity_add_worker_name_et);
        homeTownTV = (TextView) findViewById(R.id.activity_add_worker_home_town_tv);
        headerIV = (RoundImageView) findViewById(R.id.activity_add_worker_header_iv);
        circleProgress = (CircleProgress) findViewById(R.id.activity_add_worker_header_upload_progress);
        // The progress ring stays hidden until an upload starts and is hidden again when it
        // succeeds or fails; alpha 0.8 draws it slightly translucent.
        circleProgress.setVisibility(View.INVISIBLE);
        circleProgress.setAlpha(0.8f);
        // Only the header button is routed through this activity's onClick, which asks for storage
        // permission before opening the image selector.
        findViewById(R.id.activity_add_worker_header_button).setOnClickListener(this);
        workerCategoryGV = (NoScrollGridView) findViewById(R.id.activity_add_worker_category_grid_view);
        salaryET = (EditText) findViewById(R.id.activity_add_worker_salary_et);
        cityTV = (TextView) findViewById(R.id.activity_add_worker_city_tv);
        areaTV = (TextView) findViewById(R.id.activity_add_worker_area_tv);
        addressET = (EditText) findViewById(R.id.activity_add_worker_address_et);
        cellPhoneET = (EditText) findViewById(R.id.activity_add_worker_cell_phone_et);
    }

    /**
     * Fetches provinces and worker categories in one response. Only code 1 loads them; any other
     * code, a transport failure or malformed JSON leaves the hometown dialog unbuilt and the
     * category grid empty.
     */
    private void obtainAddWorkerBaseDataList() {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.get(this, "http://worker-api.example/api/Worker/Init", new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                Gson g = new Gson();
                AddWorkerBaseListBean addWorkerBaseListBean;
                try {
                    addWorkerBaseListBean = g.fromJson(response, AddWorkerBaseListBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Malformed JSON goes to the same empty failure handler and returns, so a null
                    // bean is never dereferenced below.
                    onFailure();
                    return;
                }
                int code = addWorkerBaseListBean.getCode();
                if (1 == code) {
                    AddWorkerBaseListBean.ModelEntity modelEntity = addWorkerBaseListBean.getModel();
                    loadData(modelEntity);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * A null model leaves both the hometown dialog and the category grid unset, and each list is
     * null-checked again by its own init method.
     */
    private void loadData(AddWorkerBaseListBean.ModelEntity modelEntity) {
        if (modelEntity != null) {
            List<AddWorkerBaseListBean.ModelEntity.ProlistEntity> provinceList
                    = modelEntity.getProlist();
            initHomeTownListDialog(provinceList);
            List<AddWorkerBaseListBean.ModelEntity.WorkertypeEntity> workerCategoryList
                    = modelEntity.getWorkertype();
            initWorkerCategoryGridView(workerCategoryList);
        }
    }

    /**
     * The dialog is built only once, so a later call keeps the first list. The click handler
     * indexes the same list the adapter shows, so which maps straight to the tapped province.
     */
    private void initHomeTownListDialog(final List<AddWorkerBaseListBean.ModelEntity.ProlistEntity>
                                                provinceList) {
        if (provinceList != null) {
            if (provinceListDialog == null) {
                provinceListDialog = new AlertDialog.Builder(this)
                        .setTitle("请选择")
                        .setAdapter(new ProvinceListAdapter(provinceList), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AddWorkerBaseListBean.ModelEntity.ProlistEntity provinceBean
                                        = provinceList.get(which);
                                homeTownTV.setText(provinceBean.getName());
                                // Only the province id is submitted; the name is just shown in
                                // homeTownTV.
                                addWorkerSubmitBean.setProId(provinceBean.getId());
                            }
                        }).create();
            }
        }
    }

    private void initWorkerCategoryGridView(List<AddWorkerBaseListBean.ModelEntity.WorkertypeEntity> workerCategoryList) {
        if (workerCategoryList != null) {
            // The grid keeps the assembled list through its adapter, and checkParams later reads
            // the checked state from that list.
            workerCategoryGV.setAdapter(new WorkerCategoryListAdapter(assemData(workerCategoryList)));
        }
    }

    /**
     * Turns server categories into checkable items, all starting unchecked. The item id comes from
     * the server's Code field, not its Id field. Example: entries with Code 3 and Code 7 become
     * items with ids 3 and 7, and one of these ids is later submitted as Type.
     */
    private List<WorkerCategoryBean> assemData(List<AddWorkerBaseListBean.ModelEntity.WorkertypeEntity>
                                                       workerCategoryList) {
        List<WorkerCategoryBean> dataList = new ArrayList<>();
        for (AddWorkerBaseListBean.ModelEntity.WorkertypeEntity workerType : workerCategoryList) {
            WorkerCategoryBean item = new WorkerCategoryBean();
            item.setId(workerType.getCode());
            item.setName(workerType.getName());
            item.setCheck(false);
            dataList.add(item);
        }
        return dataList;
    }

    /**
     * Fetches the city list once. Only code 1 builds the city dialog; failures and malformed JSON
     * leave it null, so the city picker does nothing.
     */
    private void obtainCityList() {
        HttpRequest request = new HttpRequest();
        request.get(this, "http://worker-api.example/api/City/List", new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                Gson g = new Gson();
                CityListBean cityListBean;
                try {
                    cityListBean = g.fromJson(response, CityListBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    onFailure();
                    return;
                }
                int code = cityListBean.getCode();
                if (1 == code) {
                    List<CityListBean.ListEntity> cityList = cityListBean.getList();
                    initCityListDialog(cityList);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * cityId is captured as final so the response can be compared with the city currently held in
     * the bean.
     */
    private void obtainAreaList(final int cityId) {
        List<BasicKeyValue> params = new ArrayList<>();
        // The city id travels as the string key-value parameter cityid, as String.valueOf renders
        // it, e.g. 12 becomes "12".
        params.add(new BasicKeyValue("cityid", String.valueOf(cityId)));
        HttpRequest request = new HttpRequest();
        request.get(this, "http://worker-api.example/api/City/AreaList", params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                Gson g = new Gson();
                AreaListBean areaListBean;
                try {
                    areaListBean = g.fromJson(response, AreaListBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    onFailure();
                    return;
                }
                // the areas of a city no longer chosen are dropped
                if (cityId != addWorkerSubmitBean.getCityId()) return;
                // Example: the user picks city 5, then city 8 before city 5's areas return. When
                // city 5's reply arrives, the bean holds CityId 8, so that reply is dropped and
                // only city 8's areas reach the dialog.
                int code = areaListBean.getCode();
                if (1 == code) {
                    List<AreaListBean.ListEntity> areaList = areaListBean.getList();
                    initAreaListDialog(areaList);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Built once from the first city list. Its click handler indexes that same list, so which
     * selects the tapped city.
     */
    private void initCityListDialog(final List<CityListBean.ListEntity> cityList) {
        if (cityList != null) {
            if (cityListDialog == null) {
                cityListDialog = new AlertDialog.Builder(this)
                        .setTitle("请选择")
                        .setAdapter(new CityListAdapter(cityList), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CityListBean.ListEntity cityBean = cityList.get(which);
                                cityTV.setText(cityBean.getName());
                                addWorkerSubmitBean.setCityId(cityBean.getId());
                                // Clears a previously picked area so that an area of the old city
                                // is never submitted with the new one; AreaId 0 makes checkParams
                                // ask for an area again.
                                if (!TextUtils.isEmpty(areaTV.getText())) {
                                    areaTV.setText("");
                                    addWorkerSubmitBean.setAreaId(0);
                                }
                                // the old city's areas are not offered while the new ones load
                                areaListDialog = null;
                                // Because areaListDialog was just set to null, the response for
                                // this id builds a fresh dialog instead of refilling an old one.
                                obtainAreaList(cityBean.getId());
                            }
                        }).create();
            }
        }
    }

    /**
     * With a null dialog, either on the first load or just after a city pick, it builds a new one
     * whose handler indexes areaList. Otherwise it refills the existing adapter's list in place.
     * That list is the same object the handler captured, so positions and picks stay in step.
     */
    private void initAreaListDialog(final List<AreaListBean.ListEntity> areaList) {
        if (areaList != null) {
            if (areaListDialog == null) {
                areaListDialog = new AlertDialog.Builder(this)
                        .setTitle("请选择")
                        .setAdapter(new AreaListAdapter(areaList), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AreaListBean.ListEntity areaBean = areaList.get(which);
                                areaTV.setText(areaBean.getName());
                                addWorkerSubmitBean.setAreaId(areaBean.getId());
                            }
                        }).create();
            } else {
                // Each nested guard simply skips the refill when the list view, its adapter or the
                // adapter's list is missing.
                ListView listView = areaListDialog.getListView();
                if (listView != null) {
                    AreaListAdapter adapter = (AreaListAdapter) listView.getAdapter();
                    if (adapter != null) {
                        List<AreaListBean.ListEntity> dataList = adapter.getArrayList();
                        if (dataList != null) {
                            // The old areas are cleared before the new ones are added, and
                            // notifyDataSetChanged makes the dialog redraw from the refilled list.
                            if (!dataList.isEmpty()) {
                                dataList.clear();
                            }
                            dataList.addAll(areaList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the trimmed text fields into the bean. It must run before checkParams, which reads
     * the name and phone from the bean rather than from the views. The typed address goes into the
     * Area field, while the picked area id goes into AreaId.
     */
    private void mapParams() {
        // The user id is set again on every submit attempt, so the bean always carries the current
        // value from obtainUserId.
        addWorkerSubmitBean.setUserId(obtainUserId());
        String name = nameET.getText().toString().trim();
        addWorkerSubmitBean.setName(name);
        String salary = salaryET.getText().toString().trim();
        addWorkerSubmitBean.setPrice(salary);
        String address = addressET.getText().toString().trim();
        addWorkerSubmitBean.setArea(address);
        String cellPhone = cellPhoneET.getText().toString().trim();
        addWorkerSubmitBean.setTel(cellPhone);
    }

    /**
     * Checks in a fixed order and shows a Snackbar on view for the first problem only: name, then
     * exactly one category, then city, then area, then the phone through Util.validatePhone. It
     * returns true only when all of them pass; hometown, salary and image are not checked.
     */
    private boolean checkParams(View view) {
        boolean isRight = false;
        if (!TextUtils.isEmpty(addWorkerSubmitBean.getName())) {
            int checkedCount = 0;
            WorkerCategoryListAdapter adapter = (WorkerCategoryListAdapter) workerCategoryGV.getAdapter();
            // A null adapter, meaning the category data never loaded, leaves checkedCount at 0, so
            // the user is asked to pick a type.
            if (adapter != null) {
                List<WorkerCategoryBean> dataList = adapter.getArrayList();
                // Each checked item overwrites Type, so when exactly one is checked Type holds
                // that item's id. Example: item 3 unchecked and item 7 checked give checkedCount 1
                // and Type 7, and the check passes.
                for (WorkerCategoryBean workerCategory : dataList) {
                    if (workerCategory.isCheck()) {
                        checkedCount++;
                        addWorkerSubmitBean.setType(workerCategory.getId());
                    }
                }
            }
            if (0 == checkedCount) {
                Snackbar.make(view, "请选择类型", Snackbar.LENGTH_SHORT).show();
            } else if (2 <= checkedCount) {
                Snackbar.make(view, "只能选择1个类型", Snackbar.LENGTH_SHORT).show();
            } else {
                // 0 is both the bean's default and the value restored by a city change, so it
                // means no city or area has been chosen.
                if (0 == addWorkerSubmitBean.getCityId()) {
                    Snackbar.make(view, "请选择城市", Snackbar.LENGTH_SHORT).show();
                } else {
                    if (0 == addWorkerSubmitBean.getAreaId()) {
                        Snackbar.make(view, "请选择区域", Snackbar.LENGTH_SHORT).show();
                    } else {
                        if (!Util.validatePhone(addWorkerSubmitBean.getTel())) {
                            Snackbar.make(view, "请输入电话", Snackbar.LENGTH_SHORT).show();
                        } else {
                            isRight = true;
                        }
                    }
                }
            }
        } else {
            Snackbar.make(view, "请输入姓名", Snackbar.LENGTH_SHORT).show();
        }
        return isRight;
    }

    /**
     * Does nothing until the init response has built the province dialog.
     */
    public void onSelectHomeTownClick(View v) {
        if (provinceListDialog != null) {
            provinceListDialog.show();
        }
    }

    public void onCitySelectClick(View v) {
        if (cityListDialog != null) {
            cityListDialog.show();
        }
    }

    public void onAreaSelectClick(View v) {
        if (areaListDialog != null) {
            areaListDialog.show();
        }
    }

    /**
     * On API 23 and up it first asks for contacts permission, and onRequestPermissionsResult opens
     * the contact list once it is granted. Below that, permissions are granted at install time, so
     * the list opens at once.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void onSelectContactClick(View v) {
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            String[] permissions = {PERMISSION_READ_CONTACTS};
            requestPermissions(permissions, READ_CONTACTS_PERMISSION_REQUEST_CODE);
        } else {
            Intent intent = new Intent(this, ContactListActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * Only an OK result for REQUEST_CODE is read. NAME and PHONE each replace their field only
     * when non-empty, so a contact without a phone keeps any phone already typed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            String name = bundle.getString("NAME");
                            if (!TextUtils.isEmpty(name)) {
                                nameET.setText(name);
                            }
                            String phone = bundle.getString("PHONE");
                            if (!TextUtils.isEmpty(phone)) {
                                cellPhoneET.setText(phone);
                            }
                        }
                    }
                    break;
            }
        }
    }

    public void onSubmitClick(View v) {
        // mapParams must come first, since checkParams validates the bean and not the views.
        mapParams();
        if (checkParams(v)) {
            requestAddWorker();
        }
    }

    /**
     * Posts the whole bean. Code 1 shows a success Snackbar and finishes with RESULT_OK once it is
     * dismissed. Any other code shows the server's message, and unparseable JSON or a transport
     * failure shows the request_failed string.
     */
    private void requestAddWorker() {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.post(this, "http://worker-api.example/api/Worker/AddWorker",
                addWorkerSubmitBean, new OnResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing code field reads as 0 and takes the failure branch.
                            int code = jsonObject.optInt("code", 0);
                            if (1 == code) {
                                Snackbar.make(nameET, "添加成功", Snackbar.LENGTH_SHORT)
                                        .setCallback(new Snackbar.Callback() {
                                            @Override
                                            public void onDismissed(Snackbar snackbar, int event) {
                                                super.onDismissed(snackbar, event);
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        }).show();
                            } else {
                                // Without a message field the Snackbar shows an empty string.
                                Snackbar.make(nameET, jsonObject.optString("message", ""), Snackbar.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(nameET, R.string.request_failed, Snackbar.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure() {
                        Snackbar.make(nameET, R.string.request_failed, Snackbar.LENGTH_SHORT).show();
                    }
                });
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_add_worker_header_button:
                if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                    String[] permissions = {PERMISSION_READ_EXTERNAL_STORAGE};
                    requestPermissions(permissions, READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
                } else {
                    Intent intent = new Intent(this, ImageSelectorActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A grant opens the screen for the request code that was answered. A denial, or an empty
     * result array, shows the same authorisation prompt for either request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE:
                    Intent intent = new Intent(this, ImageSelectorActivity.class);
                    startActivity(intent);
                    break;
                case READ_CONTACTS_PERMISSION_REQUEST_CODE:
                    Intent contactIntent = new Intent(this, ContactListActivity.class);
                    startActivityForResult(contactIntent, REQUEST_CODE);
                    break;
            }
        } else {
            Snackbar.make(nameET, "请授权软件访问", Snackbar.LENGTH_SHORT).show();
        }
    }


    /**
     * Uploads the file at path and shows its progress on circleProgress. On HTTP 200 with code 1,
     * the data string is loaded into headerIV with Picasso, stored as the bean's Image, and the
     * local file is deleted. Every other outcome only hides the ring.
     */
    private void requestUploadHeader(final String path) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.post(this, "http://upload.example/File/UpLoadFile", path, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                circleProgress.setVisibility(View.VISIBLE);
                // The maximum is 100 because onProgress reports whole percentages.
                circleProgress.setMax(100);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Multiplying by 100 before dividing keeps precision in long arithmetic. Example:
                // 256 of 1024 bytes gives 25600 / 1024 = 25, which is then narrowed to int.
                circleProgress.setProgress((int) ((100 * bytesWritten) / totalSize));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The ring is hidden first, so it goes away even when the body is not accepted
                // below.
                circleProgress.setVisibility(View.INVISIBLE);
                if (200 == statusCode && responseBody != null) {
                    // The response body is decoded as UTF-8 before being parsed as JSON.
                    String content = new String(responseBody, Charset.forName("utf-8"));
                    if (!TextUtils.isEmpty(content)) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            int code = jsonObject.optInt("code", 0);
                            if (1 == code) {
                                String url = jsonObject.optString("data");
                                if (TextUtils.isEmpty(url)) {
                                    url = "null";
                                }
                                Picasso.with(AddWorkerActivity.this)
                                        .load(url)
                                        .into(headerIV);
                                addWorkerSubmitBean.setImage(url);
                                // The local file is removed only after a code 1 reply; on any
                                // failure it stays where it is.
                                File image = new File(path);
                                image.delete();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                   Throwable error) {
                circleProgress.setVisibility(View.INVISIBLE);
            }
        });
    }

    @SuppressWarnings("unused")
    private static class AddWorkerSubmitBean {
        private int UserId;
        private String Name;
        private int ProId;
        private String Image;
        private int Type;
        private String Price;
        private int CityId;
        private int AreaId;
        /**
         * Holds the typed street address; the chosen area's id is kept separately in AreaId.
         */
        private String Area;
        private String Tel;


        public int getUserId() {
            return UserId;
        }

        public void setUserId(int userId) {
            UserId = userId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public int getProId() {
            return ProId;
        }

        public void setProId(int proId) {
            ProId = proId;
        }

        public String getImage() {
            return Image;
        }

        public void setImage(String image) {
            Image = image;
        }

        public int getType() {
            return Type;
        }

        public void setType(int type) {
            Type = type;
        }

        public String getPrice() {
            return Price;
        }

        public void setPrice(String price) {
            Price = price;
        }

        public int getCityId() {
            return CityId;
        }

        public void setCityId(int cityId) {
            CityId = cityId;
        }

        public int getAreaId() {
            return AreaId;
        }

        public void setAreaId(int areaId) {
            AreaId = areaId;
        }

        public String getArea() {
            return Area;
        }

        public void setArea(String area) {
            Area = area;
        }

        public String getTel() {
            return Tel;
        }

        public void setTel(String tel) {
            Tel = tel;
        }
    }

    @SuppressWarnings("unused")
    private static class AddWorkerBaseListBean {
        private ModelEntity model;
        private int code;
        private Object message;
        private Object data;

        public void setModel(ModelEntity model) {
            this.model = model;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(Object message) {
            this.message = message;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public ModelEntity getModel() {
            return model;
        }

        public int getCode() {
            return code;
        }

        public Object getMessage() {
            return message;
        }

        public Object getData() {
            return data;
        }

        /**
         * Either list is null when its key is absent from the JSON, which is why
         * initHomeTownListDialog and initWorkerCategoryGridView both null-check.
         */
        public static class ModelEntity {
            private List<ProlistEntity> prolist;
            private List<WorkertypeEntity> workertype;

            public void setProlist(List<ProlistEntity> prolist) {
                this.prolist = prolist;
            }

            public void setWorkertype(List<WorkertypeEntity> workertype) {
                this.workertype = workertype;
            }

            public List<ProlistEntity> getProlist() {
                return prolist;
            }

            public List<WorkertypeEntity> getWorkertype() {
                return workertype;
            }

            /**
             * Only Id and Name are read here: Name is shown in the hometown dialog and Id is
             * stored as the bean's ProId.
             */
            public static class ProlistEntity {
                private int Id;
                private String Name;
                private String PreUrl;
                private String PinYin;
                private int OrderBy;
                private int IsOpen;
                private int IsHot;

                public void setId(int Id) {
                    this.Id = Id;
                }

                public void setName(String Name) {
                    this.Name = Name;
                }

                public void setPreUrl(String PreUrl) {
                    this.PreUrl = PreUrl;
                }

                public void setPinYin(String PinYin) {
                    this.PinYin = PinYin;
                }

                public void setOrderBy(int OrderBy) {
                    this.OrderBy = OrderBy;
                }

                public void setIsOpen(int IsOpen) {
                    this.IsOpen = IsOpen;
                }

                public void setIsHot(int IsHot) {
                    this.IsHot = IsHot;
                }

                public int getId() {
                    return Id;
                }

                public String getName() {
                    return Name;
                }

                public String getPreUrl() {
                    return PreUrl;
                }

                public String getPinYin() {
                    return PinYin;
                }

                public int getOrderBy() {
                    return OrderBy;
                }

                public int getIsOpen() {
                    return IsOpen;
                }

                public int getIsHot() {
                    return IsHot;
                }
            }

            /**
             * Only Code and Name are read, by assemData; Code becomes the category id submitted as
             * Type.
             */
            public static class WorkertypeEntity {
                private int Id;
                private int Code;
                private String Name;
                private String TypeCode;
                private Object TypeName;
                private int OrderBy;
                private int IsDefault;
                private Object Remark;

                public void setId(int Id) {
                    this.Id = Id;
                }

                public void setCode(int Code) {
                    this.Code = Code;
                }

                public void setName(String Name) {
                    this.Name = Name;
                }

                public void setTypeCode(String TypeCode) {
                    this.TypeCode = TypeCode;
                }

                public void setTypeName(Object TypeName) {
                    this.TypeName = TypeName;
                }

                public void setOrderBy(int OrderBy) {
                    this.OrderBy = OrderBy;
                }

                public void setIsDefault(int IsDefault) {
                    this.IsDefault = IsDefault;
                }

                public void setRemark(Object Remark) {
                    this.Remark = Remark;
                }

                public int getId() {
                    return Id;
                }

                public int getCode() {
                    return Code;
                }

                public String getName() {
                    return Name;
                }

                public String getTypeCode() {
                    return TypeCode;
                }

                public Object getTypeName() {
                    return TypeName;
                }

                public int getOrderBy() {
                    return OrderBy;
                }

                public int getIsDefault() {
                    return IsDefault;
                }

                public Object getRemark() {
                    return Remark;
                }
            }
        }
    }

    /**
     * Selection state for one grid cell. The adapter's click listener flips isCheck and
     * checkParams reads it, so this list, not the recycled views, holds the true selection.
     */
    private class WorkerCategoryBean {
        private int id;
        private String name;
        private boolean isCheck;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }

    /**
     * Keeps the list it was given, and getArrayList returns that same list to checkParams so it
     * can count the checked items.
     */
    private class WorkerCategoryListAdapter extends BaseAdapter {
        private List<WorkerCategoryBean> arrayList;

        public List<WorkerCategoryBean> getArrayList() {
            return arrayList;
        }

        public WorkerCategoryListAdapter(List<WorkerCategoryBean> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return arrayList != null ? arrayList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return arrayList != null ? arrayList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Returns the position as the id, or 0 when no list was given.
            return arrayList != null ? position : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows get a ViewHolder stored as their tag, and recycled rows reuse it, so
            // findViewById runs only once per row view.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_worker_category_list, parent, false);
                holder.checkedTextView = (CheckedTextView) convertView
                        .findViewById(R.id.adapter_worker_category_list_ctv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (holder != null) {
                final WorkerCategoryBean item = arrayList.get(position);
                holder.checkedTextView.setText(item.getName());
                holder.checkedTextView.setChecked(item.isCheck());
                // The listener is reset on every bind because a recycled view can show a different
                // item, and each listener captures the item it was bound with.
                final ViewHolder finalHolder = holder;
                holder.checkedTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The view's state is read before toggle, so the item gets the new value.
                        // Example: tapping an unchecked cell sets the item to true, then toggles
                        // the view to checked, and both stay in step.
                        item.setCheck(!finalHolder.checkedTextView.isChecked());
                        finalHolder.checkedTextView.toggle();
                    }
                });
            }
            return convertView;
        }

        private class ViewHolder {
            CheckedTextView checkedTextView;
        }
    }

    /**
     * Shows province names for the hometown dialog, using the same row layout and view id as the
     * city and area adapters.
     */
    private class ProvinceListAdapter extends BaseAdapter {
        private List<AddWorkerBaseListBean.ModelEntity.ProlistEntity> arrayList;

        public ProvinceListAdapter(List<AddWorkerBaseListBean.ModelEntity.ProlistEntity> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return arrayList != null ? arrayList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return arrayList != null ? arrayList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return arrayList != null ? position : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the holder from their tag, and every row's text is reset from
            // the item at position.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_province_list, parent, false);
                holder.textView = (TextView) convertView.findViewById(R.id.adapter_province_list_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (holder != null) {
                AddWorkerBaseListBean.ModelEntity.ProlistEntity item = arrayList.get(position);
                holder.textView.setText(item.getName());
            }
            return convertView;
        }

        private class ViewHolder {
            TextView textView;
        }
    }

    /**
     * Shows city names in the city dialog, reusing the province row layout; taps are handled by
     * the dialog's listener, not here.
     */
    private class CityListAdapter extends BaseAdapter {
        private List<CityListBean.ListEntity> arrayList;

        public CityListAdapter(List<CityListBean.ListEntity> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return arrayList != null ? arrayList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return arrayList != null ? arrayList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return arrayList != null ? position : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_province_list, parent, false);
                holder.textView = (TextView) convertView.findViewById(R.id.adapter_province_list_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (holder != null) {
                CityListBean.ListEntity item = arrayList.get(position);
                holder.textView.setText(item.getName());
            }
            return convertView;
        }

        private class ViewHolder {
            TextView textView;
        }
    }

    /**
     * getArrayList exposes the live list so initAreaListDialog can clear and refill it in place,
     * then call notifyDataSetChanged to redraw the dialog.
     */
    private class AreaListAdapter extends BaseAdapter {
        private List<AreaListBean.ListEntity> arrayList;

        public List<AreaListBean.ListEntity> getArrayList() {
            return arrayList;
        }

        public AreaListAdapter(List<AreaListBean.ListEntity> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return arrayList != null ? arrayList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return arrayList != null ? arrayList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return arrayList != null ? position : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_province_list, parent, false);
                holder.textView = (TextView) convertView.findViewById(R.id.adapter_province_list_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (holder != null) {
                AreaListBean.ListEntity item = arrayList.get(position);
                holder.textView.setText(item.getName());
            }
            return convertView;
        }

        private class ViewHolder {
            TextView textView;
        }
    }
}

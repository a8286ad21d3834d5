/*
 * Runs the identity-verification form: it loads the user's saved record into both the views and
 * submitVerifyIdentityBean, lets the user change fields, upload images and pick options, then
 * validates and posts that bean. onCreate starts two independent requests, one for the saved
 * record and one for the city list, and the city and area pickers stay inert until their lists
 * arrive. Picks made in dialogs come back through onEvent; image picks come back as a
 * SelectHeaderEvent that starts an upload; specialty picks come back through onActivityResult.
 * Every path writes into the single shared bean, which onSubmitClick refreshes from the text
 * fields, checks and sends.
 */
package com.seltazo.cyworker.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.tc.utils.Util;
import com.tc.utils.extra.Extra;
import com.tc.widget.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;
import com.zhuangku.request.BasicKeyValue;
import com.zhuangku.request.HttpRequest;
import com.zhuangku.request.OnResponseListener;
import com.seltazo.cyworker.BaseActivity;
import com.seltazo.cyworker.R;
import com.seltazo.cyworker.bean.AreaListBean;
import com.seltazo.cyworker.bean.CityListBean;
import com.seltazo.cyworker.bean.SubmitVerifyIdentityBean;
import com.seltazo.cyworker.bean.VerifyInfoBean;
import com.seltazo.cyworker.dialog.AreaDialog;
import com.seltazo.cyworker.dialog.CityDialog;
import com.seltazo.cyworker.dialog.IdentityDialog;
import com.seltazo.cyworker.event.AreaSelectEvent;
import com.seltazo.cyworker.event.CitySelectEvent;
import com.seltazo.cyworker.event.IdentitySelectEvent;
import com.seltazo.cyworker.event.SelectHeaderEvent;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form state in two places: the views the user sees and submitVerifyIdentityBean, which
 * is what gets submitted. Text fields are copied into the bean only at submit time, while pickers
 * and uploads write into it as soon as a choice is made.
 */
public class VerifyIdentityActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = VerifyIdentityActivity.class.getName();

    /**
     * Upload kinds. The same value travels in the selector intent extra and in the returned
     * SelectHeaderEvent, and loadData(int, String) switches on it to decide which bean field and
     * view get the uploaded address. The three values must stay distinct.
     */
    public static final int TAG_UPLOAD_HEADER = 0xff0000;
    public static final int TAG_UPLOAD_ZZ = 0x0000ff;
    public static final int TAG_UPLOAD_IDENTITY = 0x00ff00;

    /**
     * Permission request codes, one per image kind. onRequestPermissionsResult maps each one back
     * to its upload tag, so the three must stay distinct.
     */
    private static final int READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_HEADER = 10;
    private static final int READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_ZZ = 12;
    private static final int READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_IDENTITY = 11;
    private static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * Request code for SpecialityActivity; onActivityResult accepts a result only when it carries
     * this code.
     */
    public static final int REQUEST_CODE = 100;

    /**
     * Starts as the record passed in the launching intent and is replaced by the server record
     * when obtainVerifyInfo succeeds. The identity dialog reads its registration types from it,
     * and the specialty screen receives it whole.
     */
    private VerifyInfoBean.ModelEntity verifyInfo;

    /**
     * Null until an area list for the currently chosen city has loaded, and reset to null on every
     * new city pick. While it is null, taps on the area field are ignored.
     */
    private AreaDialog areaDialog;

    /**
     * Null until the city list request returns code 1, so taps on the city field do nothing before
     * then.
     */
    private CityDialog cityDialog;

    private TextView isRZTV;
    private EditText nameET;
    private TextView genderTV;
    private EditText cardNumberET;// card identity number
    private TextView birthDayTV;

    private TextView userTypeTV;
    private TextView zzSrcTV;// zz file src
    private TextView cardSrcTV;// card identity file src
    private EditText sloganET;
    private TextView scTV;
    private TextView cityTV;
    private TextView areaTV;
    private EditText addressET;
    private EditText cellPhoneET; // cell phone number
    private EditText emailET;

    private RoundImageView headerIV;

    private CircleProgress uploadProgress;

    /**
     * Built once and filled step by step: loadData seeds it from the saved record, pickers and
     * uploads update single fields, and mapParams copies the text inputs into it just before
     * validation.
     */
    private SubmitVerifyIdentityBean submitVerifyIdentityBean = new SubmitVerifyIdentityBean();

    private static final boolean DEBUG = false;

    /**
     * Formats picked birthdays. For example, year 1990, picker month 4 and day 7 give
     * "1990-05-07", because Calendar months start at 0.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Static, so it is shared by every instance. onCreate resets it, and each date the user sets
     * is written back into it, so reopening the picker starts at the last chosen date.
     */
    private static Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_identity);
        initToolbar("身份认证");
        // default birthday picker position: about 25 years ago
        calendar.setTimeInMillis((System.currentTimeMillis() / 1000 - 788918400L) * 1000);
        initView();
        Intent intent = getIntent();
        // Used only until obtainVerifyInfo succeeds and overwrites it.
        verifyInfo = intent.getParcelableExtra(Extra.VERIFY_BEAN);
        // Defaults to 0 when the extra is missing; the value is sent as the record id and later
        // stored as the bean id.
        int userId = getIntent().getIntExtra(Extra.USER_ID, 0);

        obtainVerifyInfo(userId);
        obtainCityList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof SelectHeaderEvent) {
            // Despite its name, the event carries any of the three image kinds; the tag decides
            // which field the upload fills.
            String headerPath = ((SelectHeaderEvent) event).getPath();
            int uploadTag = ((SelectHeaderEvent) event).getTag();
            requestUploadImage(uploadTag, headerPath);
        } else if (event instanceof IdentitySelectEvent) {
            submitVerifyIdentityBean.setUserType(((IdentitySelectEvent) event).getId());
            userTypeTV.setText(((IdentitySelectEvent) event).getName());
        } else if (event instanceof CitySelectEvent) {
            // An area belongs to one city, so the old area is cleared. With the area id at 0,
            // checkParams refuses to submit until a new area is picked.
            areaTV.setText("");
            submitVerifyIdentityBean.setAreaId(0);

            int cityId = ((CitySelectEvent) event).getId();
            submitVerifyIdentityBean.setCityId(cityId);
            cityTV.setText(((CitySelectEvent) event).getName());
            // The old city's area dialog is dropped; the area field opens nothing until this
            // request returns code 1 with a non-null list.
            areaDialog = null;
            obtainAreaList(cityId);
        } else if (event instanceof AreaSelectEvent) {
            submitVerifyIdentityBean.setAreaId(((AreaSelectEvent) event).getId());
            areaTV.setText(((AreaSelectEvent) event).getName());
        }
    }

    /**
     * Looks up every view and registers this activity as the click handler for the fields that
     * open pickers. It must run before any request callback calls loadData, because loadData
     * writes into these views.
     */
    private void initView() {
        isRZTV = (TextView) findViewById(R.id.activity_verify_identity_is_verify);

        headerIV = (RoundImageView) findViewById(R.id.activity_verify_identity_header);
        headerIV.setOnClickListener(this);

        uploadProgress = (CircleProgress) findViewById(R.id.activity_verify_identity_header_upload_schedule);
        // Hidden at start and shown only while an avatar upload is running.
        uploadProgress.setVisibility(View.GONE);
        nameET = (EditText) findViewById(R.id.activity_verify_identity_name);
        birthDayTV = (TextView) findViewById(R.id.activity_verify_identity_birthday);
        birthDayTV.setOnClickListener(this);
        genderTV = (TextView) findViewById(R.id.activity_verify_identity_gender);
        genderTV.setOnClickListener(this);
        cardNumberET = (EditText) findViewById(R.id.activity_verify_identity_card_identity);
        cardSrcTV = (TextView) findViewById(R.id.activity_verify_identity_card_src);
        cardSrcTV.setOnClickListener(this);
        userTypeTV = (TextView) findViewById(R.id.activity_verify_identity_user_type);
        userTypeTV.setOnClickListener(this);
        zzSrcTV = (TextView) findViewById(R.id.activity_verify_identity_zz_src);
        zzSrcTV.setOnClickListener(this);
        sloganET = (EditText) findViewById(R.id.activity_verify_identity_slogan);
        scTV = (TextView) findViewById(R.id.activity_verify_identity_sc);
        scTV.setOnClickListener(this);
        cityTV = (TextView) findViewById(R.id.activity_verify_identity_city);
        cityTV.setOnClickListener(this);
        areaTV = (TextView) findViewById(R.id.activity_verify_identity_area);
        areaTV.setOnClickListener(this);
        addressET = (EditText) findViewById(R.id.activity_verify_identity_address);
        cellPhoneET = (EditText) findViewById(R.id.activity_verify_identity_cell_phone);
        emailET = (EditText) findViewById(R.id.activity_verify_identity_email);
    }

    /**
     * Fetches the saved verification record by user id. Only a response with code 1 fills the
     * form. Any other code, a parse error or a network failure leaves the form empty and keeps the
     * intent-supplied verifyInfo.
     */
    private void obtainVerifyInfo(final int userId) {
        List<BasicKeyValue> params = new ArrayList<>();
        params.add(new BasicKeyValue("id", String.valueOf(userId)));
        new HttpRequest().get(VerifyIdentityActivity.this, "https://api.service.example/api/Design/GetInfo", params, new OnResponseListener() {

            @Override
            public void onSuccess(String response) {
                VerifyInfoBean verifyInfoBean;
                try {
                    verifyInfoBean = JSON.parseObject(response, VerifyInfoBean.class);
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                    // Only routes a parse error into the same empty failure handler, so a bad body
                    // acts like a failed request.
                    onFailure();
                    return;
                }
                int code = verifyInfoBean.getCode();
                if (1 == code) {
                    verifyInfo = verifyInfoBean.getModel();
                    loadData(verifyInfo, userId);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Copies one server record into the views and seeds the bean with every field. Values the user
     * never touches are still submitted unchanged. A null record leaves both untouched.
     */
    private void loadData(VerifyInfoBean.ModelEntity verifyInfo, int userId) {
        if (null != verifyInfo) {
            int isRZ = verifyInfo.getIsRz();
            String image = verifyInfo.getImage();
            String name = verifyInfo.getName();
            String birthDay = verifyInfo.getBirthDay();
            int gender = verifyInfo.getSex();
            String cardNumber = verifyInfo.getCardNo();
            String cardSrc = verifyInfo.getCardSrc();
            int userType = verifyInfo.getUserType();
            String zzSrc = verifyInfo.getZsSrc();
            String slogan = verifyInfo.getSjll();
            String sc = verifyInfo.getSc();
            String city = verifyInfo.getCity();
            String area = verifyInfo.getArea();
            String address = verifyInfo.getAddress();
            String cellPhone = verifyInfo.getTel();
            String email = verifyInfo.getEmail();
            String scstr = verifyInfo.getScstr();
            int cityId = verifyInfo.getCityId();
            int areaId = verifyInfo.getAreaId();
            int isValid = verifyInfo.getIsValid();

            // Status codes other than 0, 1 or 2 leave the status text as it was.
            switch (isRZ) {
                case 0:// 待认证
                    isRZTV.setText("待认证");
                    break;
                case 1:// 已认证
                    isRZTV.setText("已认证");
                    break;
                case 2:// 审核未通过
                    isRZTV.setText("认证未通过");
                    break;
                default:
                    break;
            }
            // An empty image address is passed as null; Picasso then makes no request and shows
            // only the placeholder.
            Picasso.with(this).load(TextUtils.isEmpty(image) ? null : image).placeholder(R.mipmap.header_place_holder_icon).into(headerIV);
            nameET.setText(name);
            birthDayTV.setText(birthDay);
            // Only 1 and 2 are mapped to a label; any other value leaves the gender text
            // unchanged, but the raw value is still copied to the bean below.
            if (1 == gender)
                genderTV.setText("男");
            else if (2 == gender)
                genderTV.setText("女");
            cardNumberET.setText(cardNumber);
            // Only a label is shown here, never the address; the address itself goes into the bean
            // below.
            if (!TextUtils.isEmpty(cardSrc))
                cardSrcTV.setText("已上传");
            else
                cardSrcTV.setHint("未上传");
            // Codes 2 to 5 get a label and any other code clears the text. The bean still keeps
            // the raw code, so 0 makes checkParams ask for a registration type.
            switch (userType) {
                case 2:
                    userTypeTV.setText("设计师");
                    break;
                case 3:
                    userTypeTV.setText("工长/项目经理");
                    break;
                case 4:
                    userTypeTV.setText("监理");
                    break;
                case 5:
                    userTypeTV.setText("施工人员");
                    break;
                default:
                    userTypeTV.setText("");
                    break;
            }
            if (!TextUtils.isEmpty(zzSrc))
                zzSrcTV.setText("已上传");
            else
                zzSrcTV.setHint("未上传");
            sloganET.setText(slogan);
            // scstr holds the display labels and sc the matching ids; the view shows the labels
            // while the bean keeps both.
            if (!TextUtils.isEmpty(scstr)) {
                scTV.setText(scstr);
            } else
                scTV.setText("");
            cityTV.setText(city);
            areaTV.setText(area);
            addressET.setText(address);
            cellPhoneET.setText(cellPhone);
            emailET.setText(email);

            submitVerifyIdentityBean.setIsRz(isRZ);
            submitVerifyIdentityBean.setImage(image);
            submitVerifyIdentityBean.setName(name);
            submitVerifyIdentityBean.setBirthDay(birthDay);
            submitVerifyIdentityBean.setSex(gender);
            submitVerifyIdentityBean.setCardNo(cardNumber);
            submitVerifyIdentityBean.setCardSrc(cardSrc);
            submitVerifyIdentityBean.setUserType(userType);
            submitVerifyIdentityBean.setZsSrc(zzSrc);
            submitVerifyIdentityBean.setSjll(slogan);
            submitVerifyIdentityBean.setSc(sc);
            // The saved city and area ids count as picked for validation. The area dialog is still
            // not built for them, so the area field opens nothing until a city is chosen again.
            submitVerifyIdentityBean.setCityId(cityId);
            submitVerifyIdentityBean.setAreaId(areaId);
            submitVerifyIdentityBean.setAddress(address);
            submitVerifyIdentityBean.setTel(cellPhone);
            submitVerifyIdentityBean.setEmail(email);
            // The id sent with the submission is the user id from the intent, not a field of the
            // server record.
            submitVerifyIdentityBean.setId(userId);
            submitVerifyIdentityBean.setIsValid(isValid);
            submitVerifyIdentityBean.setScstr(scstr);
        }
    }

    /**
     * Loads every city once. The city picker exists only after a code-1 response.
     */
    private void obtainCityList() {
        new HttpRequest().get(this, "https://api.service.example/api/City/List", new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                CityListBean cityListBean;
                try {
                    cityListBean = JSON.parseObject(response, CityListBean.class);
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                    onFailure();
                    return;
                }
                int code = cityListBean.getCode();
                if (1 == code) {
                    List<CityListBean.ListEntity> cityList = cityListBean.getList();
                    initCityDialog(cityList);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Loads the areas of one city. The captured cityId is compared with the bean when the reply
     * arrives, so only the list for the latest pick builds the dialog.
     */
    private void obtainAreaList(final int cityId) {
        List<BasicKeyValue> params = new ArrayList<>();
        params.add(new BasicKeyValue("cityid", String.valueOf(cityId)));
        new HttpRequest().get(this, "https://api.service.example/api/City/AreaList", params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                AreaListBean areaListBean;
                try {
                    areaListBean = JSON.parseObject(response, AreaListBean.class);
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                    onFailure();
                    return;
                }
                // the areas of a city no longer chosen are dropped
                if (cityId != submitVerifyIdentityBean.getCityId()) return;
                int code = areaListBean.getCode();
                if (1 == code) {
                    List<AreaListBean.ListEntity> areaList = areaListBean.getList();
                    initAreaDialog(areaList);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Builds the registration-type picker from verifyInfo's list each time the field is tapped.
     * The cast requires that list to be an ArrayList.
     */
    private void initIdentityDialog() {
        IdentityDialog identityDialog = IdentityDialog.getInstance();

        List<VerifyInfoBean.ModelEntity.RegistertypeEntity> registerTypeBeans = verifyInfo.getRegistertype();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("dataList", (ArrayList<? extends Parcelable>) registerTypeBeans);
        identityDialog.setArguments(bundle);

        identityDialog.show(getSupportFragmentManager(), IdentityDialog.class.getName());
    }

    /**
     * Only prepares the dialog; it is shown when the city field is tapped. The cast requires the
     * parsed list to be an ArrayList.
     */
    private void initCityDialog(List<CityListBean.ListEntity> cityList) {
        cityDialog = CityDialog.getInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("city", (ArrayList<CityListBean.ListEntity>) cityList);
        cityDialog.setArguments(bundle);
    }

    /**
     * A null list leaves areaDialog null, so the area field stays inert for that city.
     */
    private void initAreaDialog(List<AreaListBean.ListEntity> areaList) {
        if (null != areaList) {
            areaDialog = AreaDialog.getInstance();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("area", (ArrayList<AreaListBean.ListEntity>) areaList);
            areaDialog.setArguments(bundle);
        }
    }

    /**
     * The view passed in is used only as the Snackbar anchor. mapParams must run first, because
     * checkParams reads the name and phone from the bean, not from the views.
     */
    public void onSubmitClick(View view) {
        if (null != submitVerifyIdentityBean) {
            mapParams();
            if (checkParams(view))
                requestVerify();
        }
    }

    /**
     * Copies the six free-text fields into the bean, trimmed of leading and trailing whitespace.
     * Picker and upload fields are already in the bean and are not touched here.
     */
    private void mapParams() {
        String name = nameET.getText().toString().trim();
        submitVerifyIdentityBean.setName(name);

        String cardNumber = cardNumberET.getText().toString().trim();
        submitVerifyIdentityBean.setCardNo(cardNumber);

        String slogan = sloganET.getText().toString().trim();
        submitVerifyIdentityBean.setSjll(slogan);

        String address = addressET.getText().toString().trim();
        submitVerifyIdentityBean.setAddress(address);

        String cellPhone = cellPhoneET.getText().toString().trim();
        submitVerifyIdentityBean.setTel(cellPhone);

        String email = emailET.getText().toString().trim();
        submitVerifyIdentityBean.setEmail(email);
    }

    /**
     * Checks fields in a fixed order: name, registration type, city, area, phone. It stops at the
     * first failure and shows only that message. A zero id means nothing was picked. Birthday,
     * gender, card number, address, email and images are not checked.
     */
    private boolean checkParams(View v) {
        boolean res = false;
        String name = submitVerifyIdentityBean.getName();
        if (TextUtils.isEmpty(name))
            Snackbar.make(v, "请输入姓名", Snackbar.LENGTH_SHORT).show();
        else {
            int userType = submitVerifyIdentityBean.getUserType();
            if (0 == userType)
                Snackbar.make(v, "请选择注册类型", Snackbar.LENGTH_SHORT).show();
            else {
                int cityId = submitVerifyIdentityBean.getCityId();
                if (0 == cityId)
                    Snackbar.make(v, "请选择城市", Snackbar.LENGTH_SHORT).show();
                else {
                    int areaId = submitVerifyIdentityBean.getAreaId();
                    if (0 == areaId)
                        Snackbar.make(v, "请选择区域", Snackbar.LENGTH_SHORT).show();
                    else {
                        String cellPhone = submitVerifyIdentityBean.getTel();
                        if (!Util.validatePhone(cellPhone))
                            Snackbar.make(v, "请填写手机号", Snackbar.LENGTH_SHORT).show();
                        else
                            res = true;
                    }
                }
            }
        }
        return res;
    }

    /**
     * Posts the whole bean. Only code 1 shows the success toast and closes the screen. Any other
     * code, a malformed body or a network failure leaves the form open without a message.
     */
    private void requestVerify() {
        new HttpRequest().post(this, "https://api.service.example/api/Design/Info", submitVerifyIdentityBean, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject responseJO = new JSONObject(response);
                    int code = responseJO.optInt("code", 0);
                    if (1 == code) {
                        Toast.makeText(VerifyIdentityActivity.this, "提交成功,请等待审核", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Uploads one local image file. The progress ring is used only for the avatar; the other two
     * kinds show their result through their "已上传" label. The captured uploadTag decides where the
     * returned address goes.
     */
    private void requestUploadImage(final int uploadTag, final String filePath) {
        new HttpRequest().post(VerifyIdentityActivity.this, "https://upload.service.example/File/UpLoadFile", filePath, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                if (TAG_UPLOAD_HEADER == uploadTag) {
                    uploadProgress.setVisibility(View.VISIBLE);
                    uploadProgress.setMax(100);
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (TAG_UPLOAD_HEADER == uploadTag) {
                    // The multiplication happens in long before the cast. For example, 30000 of
                    // 120000 bytes gives 100 * 30000 / 120000 = 25.
                    uploadProgress.setProgress((int) (100 * bytesWritten / totalSize));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded as UTF-8 before being parsed as JSON; an empty body is
                // ignored.
                String response = new String(responseBody, Charset.forName("UTF-8"));
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject responseJO = new JSONObject(response);
                        int code = responseJO.optInt("code", 0);
                        if (1 == code) {
                            // The local file is deleted only after the server reports code 1, so a
                            // failed upload keeps it on disk.
                            File file = new File(filePath);
                            file.delete();
                            // A missing "data" key becomes an empty string, which loadData(int,
                            // String) ignores.
                            String headerUri = responseJO.optString("data", "");
                            loadData(uploadTag, headerUri);
                            if (TAG_UPLOAD_HEADER == uploadTag)
                                uploadProgress.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(TAG, "");
            }

            @Override
            public void onFinish() {
                // after any answer or failure, so the ring never stays over the avatar
                if (TAG_UPLOAD_HEADER == uploadTag)
                    uploadProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Overloads the record loader: it stores one uploaded address in the bean field that matches
     * the tag and updates the matching view. An empty address or an unknown tag changes nothing.
     */
    private void loadData(int uploadTag, String uploadUri) {
        if (!TextUtils.isEmpty(uploadUri)) {
            switch (uploadTag) {
                case TAG_UPLOAD_HEADER:
                    submitVerifyIdentityBean.setImage(uploadUri);
                    Picasso.with(this).load(uploadUri).placeholder(R.mipmap.header_place_holder_icon).into(headerIV);
                    break;
                case TAG_UPLOAD_ZZ:
                    submitVerifyIdentityBean.setZsSrc(uploadUri);
                    zzSrcTV.setText("已上传");
                    break;
                case TAG_UPLOAD_IDENTITY:
                    submitVerifyIdentityBean.setCardSrc(uploadUri);
                    cardSrcTV.setText("已上传");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_ZZ:
                    Intent intent1 = new Intent(this, ImageSelectorActivity.class);
                    intent1.putExtra(Extra.EXTRA_UPLOAD_TAG, TAG_UPLOAD_ZZ);
                    startActivity(intent1);
                    break;
                case READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_IDENTITY:
                    Intent intent2 = new Intent(this, ImageSelectorActivity.class);
                    intent2.putExtra(Extra.EXTRA_UPLOAD_TAG, TAG_UPLOAD_IDENTITY);
                    startActivity(intent2);
                    break;
                case READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_HEADER:
                    Intent intent3 = new Intent(this, ImageSelectorActivity.class);
                    intent3.putExtra(Extra.EXTRA_UPLOAD_TAG, TAG_UPLOAD_HEADER);
                    startActivity(intent3);
                    break;
                default:
                    break;
            }
        } else
            Snackbar.make(nameET, "请授权软件访问", Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Annotated for API 23 because requestPermissions exists only from that level; each call sits
     * behind a runtime SDK check.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_verify_identity_gender:
                // Item 0 stores sex 1 and item 1 stores sex 2, the same codes loadData maps to
                // labels.
                AlertDialog genderDialog = new AlertDialog.Builder(this).setTitle("请选择性别").setItems(new String[]{"男", "女"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                genderTV.setText("男");
                                submitVerifyIdentityBean.setSex(1);
                                break;
                            case 1:
                                genderTV.setText("女");
                                submitVerifyIdentityBean.setSex(2);
                                break;
                            default:
                                break;
                        }
                    }
                }).create();
                genderDialog.show();
                break;
            case R.id.activity_verify_identity_header:
                // From API 23 the storage permission is asked for at runtime and the selector
                // opens from onRequestPermissionsResult. Older versions open the selector
                // directly.
                if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                    String permissions[] = {PERMISSION_READ_EXTERNAL_STORAGE};
                    requestPermissions(permissions, READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_HEADER);
                } else {
                    Intent intent = new Intent(this, ImageSelectorActivity.class);
                    intent.putExtra(Extra.EXTRA_UPLOAD_TAG, TAG_UPLOAD_HEADER);
                    startActivity(intent);
                }
                break;
            case R.id.activity_verify_identity_birthday:
                // The picker opens at the shared calendar's date, which is either the default set
                // in onCreate or the last date picked.
                DatePickerDialog dpd = new DatePickerDialog(VerifyIdentityActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        calendar.set(year, monthOfYear, dayOfMonth);
                        String birthday = sdf.format(calendar.getTime());
                        birthDayTV.setText(birthday);
                        submitVerifyIdentityBean.setBirthDay(birthday);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                dpd.show();
                break;
            case R.id.activity_verify_identity_zz_src:
                // Same permission flow as the avatar, with the certificate request code.
                if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                    String permissions[] = {PERMISSION_READ_EXTERNAL_STORAGE};
                    requestPermissions(permissions, READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_ZZ);
                } else {
                    Intent intent = new Intent(this, ImageSelectorActivity.class);
                    intent.putExtra(Extra.EXTRA_UPLOAD_TAG, TAG_UPLOAD_ZZ);
                    startActivity(intent);
                }
                break;
            case R.id.activity_verify_identity_card_src:
                // Same permission flow as the avatar, with the identity-card request code.
                if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                    String permissions[] = {PERMISSION_READ_EXTERNAL_STORAGE};
                    requestPermissions(permissions, READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_IDENTITY);
                } else {
                    Intent intent = new Intent(this, ImageSelectorActivity.class);
                    intent.putExtra(Extra.EXTRA_UPLOAD_TAG, TAG_UPLOAD_IDENTITY);
                    startActivity(intent);
                }
                break;
            case R.id.activity_verify_identity_user_type:
                initIdentityDialog();
                break;
            case R.id.activity_verify_identity_sc:
                Intent intent = new Intent(this, SpecialityActivity.class);
                // The current record is passed along, and the user's choices return through
                // onActivityResult under REQUEST_CODE.
                intent.putExtra(Extra.EXTRA_SPECIALTY_LIST, verifyInfo);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.activity_verify_identity_city:
                // Ignored until the city list has loaded.
                if (null != cityDialog)
                    cityDialog.show(getSupportFragmentManager(), CityDialog.class.getName());
                break;
            case R.id.activity_verify_identity_area:
                // Ignored until an area list for the current city has loaded.
                if (null != areaDialog)
                    areaDialog.show(getSupportFragmentManager(), AreaDialog.class.getName());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling or going back leaves the current selection as it was.
        if (RESULT_OK == resultCode && REQUEST_CODE == requestCode) {
            if (null != data) {
                // The checked specialties come back as a list inside a bundle, each item with a
                // key and a display value.
                Bundle bundle = data.getBundleExtra(Extra.EXTRA_DATA);
                List<SpecialityActivity.SpecialtyAdapter.SpecialtyItem> dataList = bundle.getParcelableArrayList(Extra.EXTRA_SPECIALTY_CALLBACK_LIST);
                if (null != dataList && !dataList.isEmpty()) {
                    StringBuffer sb = new StringBuffer();
                    StringBuffer sbId = new StringBuffer();
                    // comma-separated values and keys of the checked items
                    for (SpecialityActivity.SpecialtyAdapter.SpecialtyItem item : dataList) {
                        if (item.isCheck()) {
                            sb.append(item.getValue());
                            sb.append(",");

                            sbId.append(item.getKey());
                            sbId.append(",");
                        }
                    }
                    // For example, checked items with keys 3 and 7 build "3,7," and the last comma
                    // is cut to give "3,7". If nothing is checked, both buffers stay empty and the
                    // earlier selection is kept.
                    if (sb.length() > 0) {
                        String selectedContent = new String(sb);
                        String selectedId = new String(sbId);
                        String subSelectedContent = selectedContent.substring(0, selectedContent.length() - 1);
                        String subSelectedId = selectedId.substring(0, selectedId.length() - 1);
                        scTV.setText(subSelectedContent);
                        // The ids go to sc and the labels to scstr, matching how loadData seeds
                        // the two fields.
                        submitVerifyIdentityBean.setSc(subSelectedId);
                        submitVerifyIdentityBean.setScstr(subSelectedContent);
                    }
                }
            }
        }
    }

}

/*
 * Edits an existing building site and sends the change to the server. onCreate binds the form,
 * takes the site from the Intent and passes it to loadData, which copies every field into a
 * BuildingSiteBean and fills the form. On submit, mapParams writes the edited form values over
 * that same bean, checkParams requires a name and an address, and the whole bean is posted. A
 * response code of 1 returns RESULT_OK and closes the screen. The bean is the only state these
 * steps share, so the id and other fields that are not on the form come only from loadData.
 */
package com.seltazo.cyworker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.tc.utils.extra.Extra;
import com.zhuangku.request.HttpRequest;
import com.zhuangku.request.OnResponseListener;
import com.seltazo.cyworker.BaseActivity;
import com.seltazo.cyworker.R;

public class EditBuildingSiteActivity extends BaseActivity
{
    private EditText nameET;
    private TextView cityTV;
    private TextView areaTV;
    private EditText estateET;
    private EditText houseET;
    private EditText phoneET;
    private EditText moneyET;
    /**
     * The single request body, shared by loadData, mapParams and the submit call. It is created
     * with the activity, so it is never null. Its int fields start at 0 and its strings at null
     * until loadData fills them.
     */
    private BuildingSiteBean buildingSiteBean = new BuildingSiteBean();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_building_site);
        initToolbar("编辑工地");

        initView();
        Intent intent = getIntent();
        // The site to edit arrives as a Parcelable extra under Extra.WORKER_BEAN. If it is
        // missing, loadData leaves both the form and the bean untouched.
        InBuildingListActivity.InBuildingListBean.ListEntity.DataEntity dataEntity = intent.getParcelableExtra(Extra.WORKER_BEAN);
        loadData(dataEntity);
    }

    private void initView()
    {
        nameET = (EditText) findViewById(R.id.activity_add_building_site_name);
        cityTV = (TextView) findViewById(R.id.activity_add_building_site_city);
        areaTV = (TextView) findViewById(R.id.activity_add_building_site_area);
        estateET = (EditText) findViewById(R.id.activity_add_building_site_estate);
        houseET = (EditText) findViewById(R.id.activity_add_building_site_house);
        phoneET = (EditText) findViewById(R.id.activity_add_building_site_phone);
        moneyET = (EditText) findViewById(R.id.activity_add_building_site_money);
    }

    /**
     * Copies every field of the entity into the bean, including ones the form never edits, such as
     * the id, user id and the city and area codes and names, so the update posts them back
     * unchanged. It then fills the form. The city and area views only display values, because
     * mapParams never reads them.
     */
    private void loadData(InBuildingListActivity.InBuildingListBean.ListEntity.DataEntity dataEntity)
    {
        if (null != dataEntity)
        {
            buildingSiteBean.setCityName(dataEntity.getCityName());
            buildingSiteBean.setAreaName(dataEntity.getAreaName());
            buildingSiteBean.setId(dataEntity.getId());
            buildingSiteBean.setUserId(dataEntity.getUserId());
            buildingSiteBean.setName(dataEntity.getName());
            buildingSiteBean.setCity(dataEntity.getCity());
            buildingSiteBean.setArea(dataEntity.getArea());
            buildingSiteBean.setAddress(dataEntity.getAddress());
            buildingSiteBean.setOwerTel(dataEntity.getOwerTel());
            buildingSiteBean.setHouseNum(dataEntity.getHouseNum());
            // The double is stored as text, for example 1500.0 becomes "1500.0". On submit it is
            // replaced by whatever the money field then holds.
            buildingSiteBean.setMoney(String.valueOf(dataEntity.getMoney()));
            // Add time and remark are blanked and the valid flag is set to 1, rather than copied
            // from the entity.
            buildingSiteBean.setAddTime("");
            buildingSiteBean.setIsValid(1);
            buildingSiteBean.setRemark("");

            nameET.setText(dataEntity.getName());
            cityTV.setText(dataEntity.getCityName());
            areaTV.setText(dataEntity.getAreaName());
            estateET.setText(dataEntity.getAddress());
            houseET.setText(dataEntity.getHouseNum());
            phoneET.setText(dataEntity.getOwerTel());

            // A zero amount leaves the money field empty. Submitting then sends an empty string
            // rather than "0.0", because mapParams reads the field and not the entity.
            double money = dataEntity.getMoney();
            if (0 != money)
            {
                moneyET.setText(String.valueOf(money));
            }
        }
    }

    public void onSubmitClick(View v)
    {
        // The form must be copied into the bean first, because checkParams validates the bean and
        // not the views.
        mapParams();

        if (checkParams())
        {
            HttpRequest httpRequest = new HttpRequest();
            // Posts the whole bean, not just the edited fields, so the values copied in loadData
            // travel with it.
            httpRequest.post(this, "http://api.example/api//WorkerSite/Update", buildingSiteBean, new OnResponseListener()
            {
                @Override
                public void onSuccess(String response)
                {
                    com.alibaba.fastjson.JSONObject resultJsonObject;
                    try
                    {
                        // A body that is not JSON shows the generic failure toast and keeps the
                        // screen open for another try.
                        resultJsonObject = JSON.parseObject(response);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                        Toast.makeText(EditBuildingSiteActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int code = resultJsonObject.getInteger("code");
                    // Only code 1 counts as success. Any other code shows the server's message and
                    // leaves the screen open for another try.
                    if (1 == code)
                    {
                        Toast.makeText(EditBuildingSiteActivity.this, "修改工地信息成功", Toast.LENGTH_SHORT).show();
                        // RESULT_OK tells the screen that started this one that the site changed,
                        // and is set before the activity finishes.
                        setResult(RESULT_OK);
                        finish();

                    } else
                    {
                        Toast.makeText(EditBuildingSiteActivity.this, resultJsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure()
                {

                }
            });
        }
    }

    /**
     * Copies the trimmed text of the five editable fields into the bean, overwriting what loadData
     * set. City and area keep their loaded values. Money is stored as the typed text, without
     * conversion to a number.
     */
    private void mapParams()
    {
        String name = nameET.getText().toString().trim();
        buildingSiteBean.setName(name);

        String estate = estateET.getText().toString().trim();
        buildingSiteBean.setAddress(estate);

        String house = houseET.getText().toString().trim();
        buildingSiteBean.setHouseNum(house);

        String phone = phoneET.getText().toString().trim();
        buildingSiteBean.setOwerTel(phone);

        String money = moneyET.getText().toString().trim();
        buildingSiteBean.setMoney(money);
    }

    /**
     * Returns true only when both name and address are non-empty after trimming, so input made
     * only of spaces fails. The checks run in order and stop at the first failure: an empty name
     * shows its toast and the address is not checked. Phone, house number and money may be empty.
     */
    private boolean checkParams()
    {
        boolean result = false;

        if (TextUtils.isEmpty(buildingSiteBean.getName()))
        {
            Toast.makeText(this, "请输入业主姓名", Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(buildingSiteBean.getAddress()))
        {
            Toast.makeText(this, "请输入小区", Toast.LENGTH_SHORT).show();
        }
        else
        {
            result = true;
        }

        return result;
    }

    /**
     * Non-static inner class that holds the update request. Its getters and setters are its only
     * behaviour.
     */
    private class BuildingSiteBean
    {
        private String CityName;
        private String AreaName;
        private int Id;
        private int UserId;
        private String Name;
        private int City;
        private int Area;
        private String Address;
        private String OwerTel;
        private String HouseNum;
        private String Money;
        private String AddTime;
        private int IsValid;
        private String Remark;

        public String getCityName()
        {
            return CityName;
        }

        public void setCityName(String cityName)
        {
            CityName = cityName;
        }

        public String getAreaName()
        {
            return AreaName;
        }

        public void setAreaName(String areaName)
        {
            AreaName = areaName;
        }

        public int getId()
        {
            return Id;
        }

        public void setId(int id)
        {
            Id = id;
        }

        public int getUserId()
        {
            return UserId;
        }

        public void setUserId(int userId)
        {
            UserId = userId;
        }

        public String getName()
        {
            return Name;
        }

        public void setName(String name)
        {
            Name = name;
        }

        public int getCity()
        {
            return City;
        }

        public void setCity(int city)
        {
            City = city;
        }

        public int getArea()
        {
            return Area;
        }

        public void setArea(int area)
        {
            Area = area;
        }

        public String getAddress()
        {
            return Address;
        }

        public void setAddress(String address)
        {
            Address = address;
        }

        public String getOwerTel()
        {
            return OwerTel;
        }

        public void setOwerTel(String owerTel)
        {
            OwerTel = owerTel;
        }

        public String getHouseNum()
        {
            return HouseNum;
        }

        public void setHouseNum(String houseNum)
        {
            HouseNum = houseNum;
        }

        public String getMoney()
        {
            return Money;
        }

        public void setMoney(String money)
        {
            Money = money;
        }

        public String getAddTime()
        {
            return AddTime;
        }

        public void setAddTime(String addTime)
        {
            AddTime = addTime;
        }

        public int getIsValid()
        {
            return IsValid;
        }

        public void setIsValid(int isValid)
        {
            IsValid = isValid;
        }

        public String getRemark()
        {
            return Remark;
        }

        public void setRemark(String remark)
        {
            Remark = remark;
        }
    }
}

package com.seltazo.cyworker.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.umeng.analytics.MobclickAgent;
import com.seltazo.cyworker.BaseActivity;
import com.seltazo.cyworker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择联系人: lists the phone's contacts; a tap returns "NAME" and "PHONE" to the caller.
 */
public class ContactListActivity extends BaseActivity {

    public static final String TAG = ContactListActivity.class.getName();

    private static final String NAME = "NAME";
    private static final String PHONE = "PHONE";

    private List<Map<String, String>> contactList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        initToolbar("选择联系人");
        obtainContactList();
        initView();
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

    private void initView() {
        ListView listView = (ListView) findViewById(R.id.activity_contact_list_list_view);
        listView.setAdapter(new SimpleAdapter(this, contactList, android.R.layout.simple_list_item_2,
                new String[]{NAME, PHONE}, new int[]{android.R.id.text1, android.R.id.text2}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> contact = contactList.get(position);
                Intent intent = new Intent();
                intent.putExtra(NAME, contact.get(NAME));
                intent.putExtra(PHONE, contact.get(PHONE));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void obtainContactList() {
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                Map<String, String> contact = new HashMap<>();
                contact.put(NAME, cursor.getString(0));
                contact.put(PHONE, cursor.getString(1));
                contactList.add(contact);
            }
        } finally {
            cursor.close();
        }
    }
}

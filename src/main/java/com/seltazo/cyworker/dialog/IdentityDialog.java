/*
 * Shows the registration types passed in the "dataList" argument and reports the tapped one on the
 * default EventBus, then closes. It builds its list the same way CityDialog does, but it shows
 * each item's value and posts the item's key as the event id.
 */
package com.seltazo.cyworker.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.seltazo.cyworker.R;
import com.seltazo.cyworker.bean.VerifyInfoBean;
import com.seltazo.cyworker.event.IdentitySelectEvent;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 选择注册类型: lists the values of the "dataList" argument; a tap posts IdentitySelectEvent with
 * the key and value of the type and closes.
 */
public class IdentityDialog extends DialogFragment {

    /**
     * A new dialog each time; the caller sets the "dataList" argument before showing it.
     */
    public static IdentityDialog getInstance() {
        return new IdentityDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The caller must put the list under "dataList"; with no such key this gives null, and the
        // loop below throws.
        final List<VerifyInfoBean.ModelEntity.RegistertypeEntity> dataList = getArguments().getParcelableArrayList("dataList");

        // Labels come from getValue in list order, so row i of the list view matches dataList
        // entry i.
        List<String> names = new ArrayList<>();
        for (VerifyInfoBean.ModelEntity.RegistertypeEntity item : dataList) {
            names.add(item.getValue());
        }

        ListView listView = (ListView) LayoutInflater.from(getContext()).inflate(R.layout.dialog_list, null);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VerifyInfoBean.ModelEntity.RegistertypeEntity item = dataList.get(position);
                // The key becomes the event's id and the value its name, so the receiver gets the
                // same text that the row showed.
                EventBus.getDefault().post(new IdentitySelectEvent(item.getKey(), item.getValue()));
                dismiss();
            }
        });

        return new AlertDialog.Builder(getContext())
                .setTitle("请选择注册类型")
                .setView(listView)
                .create();
    }
}

/*
 * Shows the cities passed in the arguments as parcelable ListEntity items and reports the tapped
 * one on the default EventBus. argumentKey, title and selectEvent are the hooks that
 * onCreateDialog reads, so a subclass changes the argument, the title and the posted event without
 * touching the list code; AreaDialog does exactly that.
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
import com.seltazo.cyworker.bean.CityListBean;
import com.seltazo.cyworker.event.CitySelectEvent;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 选择城市: lists the names of the "city" argument; a tap posts CitySelectEvent and closes.
 * AreaDialog is the same for the "area" argument.
 */
public class CityDialog extends DialogFragment {

    /**
     * A new dialog each time; the caller sets the "city" argument before showing it.
     */
    public static CityDialog getInstance() {
        return new CityDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The caller must put the list under argumentKey() before show(); with no such key
        // getParcelableArrayList returns null, and the loop below throws.
        final List<CityListBean.ListEntity> dataList = getArguments().getParcelableArrayList(argumentKey());

        List<String> names = new ArrayList<>();
        for (CityListBean.ListEntity item : dataList) {
            names.add(item.getName());
        }

        ListView listView = (ListView) LayoutInflater.from(getContext()).inflate(R.layout.dialog_list, null);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same position indexes names and dataList, because names was filled in list
                // order with one entry per item.
                CityListBean.ListEntity item = dataList.get(position);
                EventBus.getDefault().post(selectEvent(item.getId(), item.getName()));
                dismiss();
            }
        });

        return new AlertDialog.Builder(getContext())
                .setTitle(title())
                .setView(listView)
                .create();
    }

    protected String argumentKey() {
        return "city";
    }

    protected String title() {
        return "请选择城市";
    }

    /**
     * Called once per tap with the tapped item's id and name; the object it returns is posted as
     * is.
     */
    protected Object selectEvent(int id, String name) {
        return new CitySelectEvent(id, name);
    }
}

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
import com.seltazo.cyworker.bean.AreaListBean;
import com.seltazo.cyworker.event.AreaSelectEvent;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 选择区域: lists the names of the "area" argument; a tap posts AreaSelectEvent and closes.
 */
public class AreaDialog extends DialogFragment {

    /**
     * A new dialog each time; the caller sets the "area" argument before showing it.
     */
    public static AreaDialog getInstance() {
        return new AreaDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final List<AreaListBean.ListEntity> dataList = getArguments().getParcelableArrayList("area");

        List<String> names = new ArrayList<>();
        for (AreaListBean.ListEntity item : dataList) {
            names.add(item.getName());
        }

        ListView listView = (ListView) LayoutInflater.from(getContext()).inflate(R.layout.dialog_list, null);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AreaListBean.ListEntity item = dataList.get(position);
                EventBus.getDefault().post(new AreaSelectEvent(item.getId(), item.getName()));
                dismiss();
            }
        });

        return new AlertDialog.Builder(getContext())
                .setTitle("请选择区域")
                .setView(listView)
                .create();
    }
}

package com.seltazo.cyworker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 区域下拉框: each row shows an area name; getItem returns the AreaBean.
 */
public class AreaSpinnerAdapter extends BaseAdapter {

    private List<AreaBean> arrayList;

    /**
     * The list given to the constructor, not a copy: callers refill it and then call
     * notifyDataSetChanged.
     */
    public List<AreaBean> getArrayList() {
        return arrayList;
    }

    public AreaSpinnerAdapter(List<AreaBean> arrayList) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bindView(int position, View convertView, ViewGroup parent, int layout) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(arrayList.get(position).getName());
        return convertView;
    }

    /**
     * One area row; id 0 stands for 全部 (any area).
     */
    public static class AreaBean {
        private String name;
        private int id;

        public AreaBean(String name, int id) {
            this.name = name;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }
    }
}

package com.seltazo.cyworker.adapter;

import java.util.List;

/**
 * 区域下拉框: each row shows an area name; getItem returns the AreaBean.
 */
public class AreaSpinnerAdapter extends CitySpinnerAdapter {

    private List<AreaBean> arrayList;

    /**
     * The list given to the constructor, not a copy: callers refill it and then call
     * notifyDataSetChanged.
     */
    public List<AreaBean> getArrayList() {
        return arrayList;
    }

    public AreaSpinnerAdapter(List<AreaBean> arrayList) {
        super(arrayList);
        this.arrayList = arrayList;
    }

    /**
     * One area row; id 0 stands for 全部 (any area).
     */
    public static class AreaBean extends CityBean {

        public AreaBean(String name, int id) {
            super(name, id);
        }
    }
}

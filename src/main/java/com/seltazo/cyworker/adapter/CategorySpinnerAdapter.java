package com.seltazo.cyworker.adapter;

import java.util.List;

/**
 * 工种下拉框: each row shows a worker type name; getItem returns the CategoryBean.
 */
public class CategorySpinnerAdapter extends CitySpinnerAdapter {

    public CategorySpinnerAdapter(List<CategoryBean> arrayList) {
        super(arrayList);
    }

    /**
     * One worker type row; id is the type code, 0 stands for 全部 (any type).
     */
    public static class CategoryBean extends CityBean {

        public CategoryBean(String name, int id) {
            super(name, id);
        }
    }
}

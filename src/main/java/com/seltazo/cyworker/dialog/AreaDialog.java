package com.seltazo.cyworker.dialog;

import com.seltazo.cyworker.event.AreaSelectEvent;

/**
 * 选择区域: lists the names of the "area" argument; a tap posts AreaSelectEvent and closes.
 */
public class AreaDialog extends CityDialog {

    /**
     * A new dialog each time; the caller sets the "area" argument before showing it.
     */
    public static AreaDialog getInstance() {
        return new AreaDialog();
    }

    @Override
    protected String argumentKey() {
        return "area";
    }

    @Override
    protected String title() {
        return "请选择区域";
    }

    @Override
    protected Object selectEvent(int id, String name) {
        return new AreaSelectEvent(id, name);
    }
}

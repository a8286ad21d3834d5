package com.seltazo.cyworker.event;

//区域的选择结果
public class AreaSelectEvent {

    private int id;
    private String name;

    /**
     * Holds one area picked in AreaDialog; id and name are stored as given.
     */
    public AreaSelectEvent(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

package com.seltazo.cyworker.event;

//城市的选择结果
public class CitySelectEvent {

    private int id;
    private String name;

    /**
     * Holds one city picked in CityDialog; id and name are stored as given.
     */
    public CitySelectEvent(int id, String name) {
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

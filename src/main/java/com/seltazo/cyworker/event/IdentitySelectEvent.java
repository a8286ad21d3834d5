package com.seltazo.cyworker.event;

//注册类型的选择结果
public class IdentitySelectEvent {

    private int id;
    private String name;

    /**
     * Holds one registration type picked in IdentityDialog; id and name are stored as given.
     */
    public IdentitySelectEvent(int id, String name) {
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

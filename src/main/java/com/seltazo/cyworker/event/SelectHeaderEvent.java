/*
 * Holds an int tag and a path string, both set only in the constructor and read through getters.
 */
package com.seltazo.cyworker.event;

//修改头像的选择结果
public class SelectHeaderEvent {

    private int tag;
    private String path;

    public SelectHeaderEvent(int tag, String path) {
        this.tag = tag;
        this.path = path;
    }

    public int getTag() {
        return tag;
    }

    public String getPath() {
        return path;
    }
}

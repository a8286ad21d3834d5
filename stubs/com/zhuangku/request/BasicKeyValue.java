// Stand-in for the com.zhuangku.request HTTP library, which no registry serves: only the members this app calls.
package com.zhuangku.request;

/**
 * One request parameter: a key and its value.
 */
public class BasicKeyValue {

    private String key;
    private String value;

    public BasicKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

package com.lanvano.tinew.model;

/**
 * Holder for one settings row: name, value, enabled flag and tag. name has a setter but no getter,
 * and enabled stays false until setEnabled is called.
 */
public class SettingItem {

    private String name;
    private String value;
    private boolean enabled;
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }
    public void setValue(String value) {
        this.value = value;
    }

    public boolean isEnabled() {
        return enabled;
    }


}

/*
 * Region node holding an id, a name, a parentId and a raw children list; values are stored as
 * given.
 */
package com.lanvano.tinew.model;

import java.util.List;

public class RegionInfo {
    private int id;
    private String name;
    private int parentId;
    /**
     * getChildren returns this same list object, so changes made through it affect the node; it is
     * null until setChildren is called.
     */
    private List children;

    public List getChildren() {
        return children;
    }

    public void setId(int id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setChildren(List children) {
        this.children = children;
    }

    public int getId() {
        return id;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }


}

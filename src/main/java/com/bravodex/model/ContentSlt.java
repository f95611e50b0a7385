/*
 * Selectable list entry that pairs a display name with a selected flag and an int id.
 */
package com.bravodex.model;

//已购课程内容右侧点击
public class ContentSlt {
        private String name;
        private boolean slt;
        private int id;

    /**
     * Sets only name and slt; id stays 0 until setId is called.
     */
    public ContentSlt(String name, boolean slt) {
        this.name = name;
        this.slt = slt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSlt() {
        return slt;
    }

    public void setSlt(boolean slt) {
        this.slt = slt;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

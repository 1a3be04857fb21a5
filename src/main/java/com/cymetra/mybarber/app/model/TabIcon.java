/*
 * Holds two int image values for one tab, one for its default look and one for its selected look.
 */
package com.cymetra.mybarber.app.model;

/**
 * TabIcon是Tab图标
 */
public class TabIcon {
    private int imgDefault;
    private int imgSelect;
    public int getImgDefault() {
        return imgDefault;
    }

    public void setImgDefault(int imgDefault) {
        this.imgDefault = imgDefault;
    }

    public int getImgSelect() {
        return imgSelect;
    }

    public void setImgSelect(int imgSelect) {
        this.imgSelect = imgSelect;
    }
}

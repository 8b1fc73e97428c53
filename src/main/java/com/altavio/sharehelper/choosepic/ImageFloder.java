/*
 * Describes one media folder for the picker: its absolute path, display name, cover image path and
 * image count. ChoosePicActivity sets path, name and cover when it first meets the folder and sets
 * count once the scan is done.
 */
package com.altavio.sharehelper.choosepic;


/**
 * 相册文件夹
 */
public class ImageFloder {
    private String dir;
    private String firstImagePath;
    private String name;
    /**
     * Stays 0 until the scan has finished.
     */
    private int count;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

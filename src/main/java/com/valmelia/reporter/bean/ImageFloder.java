/*
 * Describes one gallery folder for the picture picker: its path, a name derived from that path,
 * its first image and its picture count.
 */
package com.valmelia.reporter.bean;

public class ImageFloder {
    private String dir;
    private String firstImagePath;
    private String name;
    private int count;

    public String getDir() { return dir; }
    /** The folder name is the last part of the path. */
    public void setDir(String dir) {
        this.dir = dir;
        // With "/sdcard/DCIM/Camera" the name is "Camera"; a path without "/" keeps the whole
        // string, because lastIndexOf returns -1.
        this.name = dir.substring(dir.lastIndexOf("/") + 1);
    }
    public String getFirstImagePath() { return firstImagePath; }
    public void setFirstImagePath(String firstImagePath) { this.firstImagePath = firstImagePath; }
    public String getName() { return name; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}

package com.valmelia.bean;

import java.io.Serializable;

/** A file to download: passed to DownloadService in the "fileifo" extra. */
public class FileIfo implements Serializable {
    /**
     * Serializable so the whole object can travel in an Intent extra. Every field type added here
     * must be serializable too.
     */
    private int id;
    private String filename;
    private String fileurl;
    private int filelength;
    private int finished;

    public FileIfo(int id, String filename, String fileurl, int filelength, int finished) {
        this.id = id;
        this.filename = filename;
        this.fileurl = fileurl;
        this.filelength = filelength;
        this.finished = finished;
    }

    public String getFilename() { return filename; }
    public String getFileurl() { return fileurl; }
    public int getFilelength() { return filelength; }
    /** Set once the real size is known; DownloadTask divides by it for the progress. */
    public void setFilelength(int filelength) { this.filelength = filelength; }
}

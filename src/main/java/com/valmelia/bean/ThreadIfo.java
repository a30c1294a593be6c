package com.valmelia.bean;

/** One download thread: the byte range start..stop of url and how much of it is done. */
public class ThreadIfo {
    private int id;
    private String url;
    private int start;
    private int stop;
    private int finished;

    /**
     * All fields are set once here and have no setters, so recording progress needs a new
     * instance. Offsets are int, which limits byte positions to below 2 GiB.
     */
    public ThreadIfo(int id, String url, int start, int stop, int finished) {
        this.id = id;
        this.url = url;
        this.start = start;
        this.stop = stop;
        this.finished = finished;
    }

    public int getId() { return id; }
    public String getUrl() { return url; }
    public int getStart() { return start; }
    public int getStop() { return stop; }
    public int getFinished() { return finished; }
}

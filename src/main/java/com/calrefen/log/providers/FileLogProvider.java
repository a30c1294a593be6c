package com.calrefen.log.providers;

import com.calrefen.Path;
import com.calrefen.log.Log;
import com.calrefen.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogProvider extends LogProvider {
    private String filename;
    private String path;

    /**
     * Constructor
     */
    public FileLogProvider() {
        super();
    }

    /**
     * Gets the log path.
     * 
     * @return Path.
     */
    public String getPath() {
        // The default folder is resolved on first use and stored.
        if (StringUtils.isNullOrEmpty(this.path)) {
            this.path = Path.getRealPath("~/logs");
        }

        return this.path;
    }

    /**
     * Sets the log path.
     * 
     * @param path Path.
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Write Log.
     * 
     * @param log Log.
     */
    @Override
    public void write(Log log) {
        // The file name is built from the current date and renewed when the date changes, so
        // a long-running process writes each day's logs to that day's file.
        if (StringUtils.isNullOrEmpty(this.filename) || !this.filename.endsWith(new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            String path = this.getPath();

            // A separator is added only when the path lacks one, e.g. "logs" becomes
            // "logs/20240105.log" style names with the yyyyMMdd date.
            this.filename = path + (path.endsWith(File.separator) ? "" : File.separator) + format.format(new Date()) + ".log";
        }

        this.write(log, filename);
    }

    /**
     * Write Log.
     * 
     * @param log Log.
     * @param filename Filename.
     */
    public void write(Log log, String filename) {
        File file = new File(filename);

        // getParentFile is null for a bare file name without a folder, which needs no directory.
        if (file.getParentFile() == null || file.getParentFile().exists() || file.getParentFile().mkdirs()) {
            OutputStreamWriter out = null;

            try {
                // Opened in append mode for every log and closed after it, so lines are never lost
                // in a buffer, at the cost of an open per write.
                out = new OutputStreamWriter(new FileOutputStream(filename, true), "utf-8");
                out.append(log.toString());
                out.append(System.getProperty("line.separator"));
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            System.out.println(String.format("Can't create directory %s,May be not have permission.", file.getParentFile().getPath()));
        }
    }
}

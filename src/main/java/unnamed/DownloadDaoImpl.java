/*
 * A ThreadStore kept in SQLite, with one row per download thread, keyed by url and thread_id,
 * holding its start, stop and finished byte counts. A caller loads the saved threads for a url
 * with getThreads, inserts new ones with saveThread, writes progress with updateProgress, and
 * removes a finished thread with setStatus. Every method is synchronized on the instance, so calls
 * through one DAO never interleave. The helper opens the database file the first time a readable
 * or writable database is requested.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valmelia.bean.ThreadIfo;

import java.util.ArrayList;
import java.util.List;

/** Keeps the download threads and their progress in SQLite, so a paused download resumes. */
public class DownloadDaoImpl implements ThreadStore {
    private final SQLiteOpenHelper helper;

    public DownloadDaoImpl(Context context) {
        // onCreate runs only when download.db does not exist yet. onUpgrade does nothing, so
        // raising the version number leaves the existing table as it is.
        helper = new SQLiteOpenHelper(context, "download.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Nothing makes (url, thread_id) unique, so saving the same thread twice stores
                // two rows and getThreads returns both; isThreadPresent lets a caller check first.
                db.execSQL("create table thread_info(_id integer primary key autoincrement, thread_id integer, url text, start integer, stop integer, finished integer)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Override
    public synchronized List<ThreadIfo> getThreads(String path) {
        List<ThreadIfo> list = new ArrayList<>();
        // try-with-resources closes the cursor; the database stays open in the helper for reuse.
        try (Cursor c = helper.getReadableDatabase().rawQuery(
                "select thread_id, url, start, stop, finished from thread_info where url = ?", new String[]{path})) {
            while (c.moveToNext()) {
                // Columns are read by position, so the select list above must keep this order.
                list.add(new ThreadIfo(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(3), c.getInt(4)));
            }
        }
        return list;
    }

    @Override
    public synchronized void saveThread(ThreadIfo thread) {
        ContentValues v = new ContentValues();
        v.put("thread_id", thread.getId());
        v.put("url", thread.getUrl());
        v.put("start", thread.getStart());
        v.put("stop", thread.getStop());
        v.put("finished", thread.getFinished());
        helper.getWritableDatabase().insert("thread_info", null, v);
    }

    @Override
    public synchronized boolean isThreadPresent(String url, int threadIndex) {
        try (Cursor c = helper.getReadableDatabase().rawQuery(
                "select 1 from thread_info where url = ? and thread_id = ?", new String[]{url, String.valueOf(threadIndex)})) {
            // True when at least one row matches.
            return c.moveToNext();
        }
    }

    /** The thread has finished: its record goes, so the next download of url starts afresh. */
    @Override
    public synchronized void setStatus(String url, int status) {
        // The int is matched against thread_id, so only that thread's row for the url is deleted,
        // and the other threads of the same url stay.
        helper.getWritableDatabase().delete("thread_info", "url = ? and thread_id = ?", new String[]{url, String.valueOf(status)});
    }

    @Override
    public synchronized void updateProgress(String url, int threadIndex, int downloaded) {
        ContentValues v = new ContentValues();
        // Only the finished column changes. If no row matches, nothing is written and no row is
        // inserted.
        v.put("finished", downloaded);
        helper.getWritableDatabase().update("thread_info", v, "url = ? and thread_id = ?", new String[]{url, String.valueOf(threadIndex)});
    }
}

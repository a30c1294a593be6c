/*
 * Stores favorite items in the SQLite person table, which PersonDbHelper creates. The constructor
 * opens one writable database and keeps it in a field that add, getAll and queryAll use until
 * close is called. add inserts a batch, getAll turns every row from queryAll back into
 * FavoriteItem objects, and deleteByMyid removes rows by their myid column.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class PersonDao {
    private PersonDbHelper dbHelper;
    private SQLiteDatabase database;

    public PersonDao(Context context) {
        dbHelper = new PersonDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void add(List<FavoriteItem> list) {
        // Inserts only become permanent if setTransactionSuccessful is reached, so a failing
        // insert makes endTransaction roll back the whole batch.
        database.beginTransaction();
        try {
            String item;
            for (FavoriteItem person : list) {
                // The null first value lets AUTOINCREMENT assign _id, and the five placeholders
                // follow the column order title, content, url, myid, img.
                item="INSERT INTO person " +
                        "VALUES(null, ?, ?, ?, ?, ?)";

                database.execSQL(item, new Object[]{person.title, person.content, person.url,person.myid,person.img});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public boolean deleteByMyid(String id) {
        SQLiteDatabase dbWriter = dbHelper.getReadableDatabase();
        String[] whereArgs = {String.valueOf(id)};
        long rowId = dbWriter.delete("person", "myid=?", whereArgs);
        // True only when at least one row with that myid was deleted, so no match gives false.
        return (whereArgs != null && rowId > 0);
    }

    public List<FavoriteItem> getAll() {
        ArrayList<FavoriteItem> list = new ArrayList<>();
        Cursor cursor = queryAll();
        while (cursor.moveToNext()) {
            FavoriteItem item = new FavoriteItem();
            item.id = cursor.getInt(cursor.getColumnIndex("_id"));
            item.content = cursor.getString(cursor.getColumnIndex("content"));
            item.title = cursor.getString(cursor.getColumnIndex("title"));
            item.url=cursor.getString(cursor.getColumnIndex("url"));
            item.myid=cursor.getString(cursor.getColumnIndex("myid"));
            item.img = cursor.getString(cursor.getColumnIndex("img"));
            list.add(item);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns an open cursor over every row, which the caller must close, as getAll does.
     */
    public Cursor queryAll() {
        return database.rawQuery("SELECT * FROM person", null);
    }

    public void close() {
        database.close();
    }
}

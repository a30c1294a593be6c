package com.calrefen.android.database.providers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calrefen.android.Application;
import com.calrefen.data.DataType;
import com.calrefen.data.Field;
import com.calrefen.data.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the tables of the application's SQLite database named after this provider; a model is
 * built from the table's columns and primary key and cached.
 */
public class SqliteProvider extends Provider {

    private SQLiteDatabase database;

    public SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = Application.getInstance().openOrCreateDatabase(getName(), 0, null);
        }
        return database;
    }

    /**
     * Names of the tables with the prefix, without it; Android's and SQLite's own tables are left out.
     */
    @Override
    public List<String> getModelNames() {
        List<String> names = new ArrayList<String>();
        Cursor cursor = getDatabase().rawQuery("select name from sqlite_master where type = 'table' and name not in ('android_metadata', 'sqlite_sequence')", null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            String prefix = getPrefix() == null ? "" : getPrefix();
            if (name.toLowerCase().startsWith(prefix.toLowerCase())) {
                names.add(name.substring(prefix.length()));
            }
        }
        cursor.close();
        return names;
    }

    /**
     * Null when the table does not exist.
     */
    @Override
    public Model getModel(String modelName) {
        if (getModels().containsKey(modelName)) {
            return getModels().get(modelName);
        }
        Model model = new Model(modelName);
        model.setPrefix(getPrefix() == null ? "" : getPrefix());
        Cursor cursor = getDatabase().rawQuery("pragma table_info(\"" + model.getTableName().replace("\"", "\"\"") + "\")", null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String type = cursor.getString(cursor.getColumnIndex("type")).toUpperCase();
            Field field = new Field(name, getFieldType(type), model);
            field.setNullable(cursor.getInt(cursor.getColumnIndex("notnull")) == 0);
            field.setDefaultValue(cursor.getString(cursor.getColumnIndex("dflt_value")));
            model.addField(field);
            if (cursor.getInt(cursor.getColumnIndex("pk")) > 0) {
                field.setAutoIncrement(type.equals("INTEGER"));
                model.addPrimaryKey("pk_" + model.getTableName(), name);
            }
        }
        cursor.close();
        // only a one-column INTEGER key is the rowid, which SQLite gives out itself
        if (model.getPrimaryKeys().size() > 0 && model.getPrimaryKeys().get(0).getFields().size() > 1) {
            for (Field key : model.getPrimaryKeys().get(0).getFields()) {
                key.setAutoIncrement(false);
            }
        }
        if (model.getFields().size() == 0) {
            return null;
        }
        getModels().put(modelName, model);
        return model;
    }

    /**
     * SQLite's type affinity rules, with DATE/TIME and BOOL names kept apart.
     */
    private DataType getFieldType(String type) {
        if (type.contains("INT")) {
            return DataType.Integer;
        } else if (type.contains("CHAR") || type.contains("CLOB") || type.contains("TEXT")) {
            return DataType.String;
        } else if (type.contains("BLOB") || type.isEmpty()) {
            return DataType.Binary;
        } else if (type.contains("DATE") || type.contains("TIME")) {
            return DataType.Date;
        } else if (type.contains("BOOL")) {
            return DataType.Boolean;
        }
        return DataType.Float;
    }
}

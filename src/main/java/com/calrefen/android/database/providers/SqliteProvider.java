package com.calrefen.android.database.providers;

import com.calrefen.data.Model;

import java.util.List;

/**
 * Both lookups return null for every name.
 */
public class SqliteProvider extends Provider {

    @Override
    public List<String> getModelNames() {
        return null;
    }

    @Override
    public Model getModel(String modelName) {
        return null;
    }
}

/*
 * Stores each log as a record of the configured model through a data Provider's save method;
 * Logger creates it for provider elements of type database and sets its provider and model. The
 * database provider falls back to Database's default whenever none is set, and write does nothing
 * while either provider or model is missing.
 */
package com.calrefen.log.providers;

import com.calrefen.Result;
import com.calrefen.data.Database;
import com.calrefen.data.Model;
import com.calrefen.data.ModelNotFoundException;
import com.calrefen.data.Provider;
import com.calrefen.log.Log;

import java.sql.SQLException;

public class DatabaseLogProvider extends LogProvider {
    private Provider databaseProvider;
    private Model model;

    /**
     * Constructor
     */
    public DatabaseLogProvider() {
        super();
    }

    /**
     * Gets the database provider.
     * 
     * @return Database provider.
     */
    public Provider getDatabaseProvider() {
        // A null field is resolved to the default on each call and is not stored back.
        return (this.databaseProvider == null) ? Database.getDefaultProvider() : this.databaseProvider;
    }

    /**
     * Sets the database provider.
     * 
     * @param databaseProvider Database provider.
     */
    public void setDatabaseProvider(Provider databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    /**
     * Gets the log model.
     * 
     * @return Model.
     */
    public Model getModel() {
        return this.model;
    }

    /**
     * Sets the log model.
     * 
     * @param model Model.
     */
    public void setModel(Model model) {
        this.model = model;
    }

    /**
     * Write Log.
     * 
     * @param log Log.
     */
    @Override
    public void write(Log log) {
        // The model is null when Logger's model lookup failed, so such a provider drops every log.
        if ((this.getDatabaseProvider() != null) && (this.getModel() != null)) {
            Result result = null;

            try {
                // SQL and model errors are printed and leave result null, so no failure message
                // follows for them.
                result = this.getDatabaseProvider().save(this.getModel(), log);
            } catch (SQLException sqlException) {
                sqlException.printStackTrace();
            } catch (ModelNotFoundException mnfe) {
                mnfe.printStackTrace();
            }

            // A save that returns an unsuccessful result is reported on stdout together with the
            // result's message; the log itself is not retried.
            if (result != null && !result.isSuccess()) {
                System.out.println("保存日志失败," + result.getMessage());
            }
        }
    }
}

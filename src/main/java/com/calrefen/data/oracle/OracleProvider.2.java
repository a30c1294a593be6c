package com.calrefen.data.oracle;

import com.calrefen.data.DataType;
import com.calrefen.data.Field;
import com.calrefen.data.Index;
import com.calrefen.data.IndexField;
import com.calrefen.data.Model;
import com.calrefen.data.ModelNotFoundException;
import com.calrefen.data.Provider;
import com.calrefen.data.QueryParseException;
import com.calrefen.data.UniqueKey;
import com.calrefen.data.Unit;
import com.calrefen.javascript.Javascript;
import com.calrefen.javascript.Json;
import com.calrefen.log.Logger;
import com.calrefen.utils.StringUtils;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.commons.collections4.map.CaseInsensitiveMap;

/**
 * Oracle implementation of Provider: builds Model objects from the current user's data dictionary
 * (USER_* views) and JDBC metadata, caching them in getModels().
 */
public class OracleProvider extends Provider {
    /**
     * Holds models read from USER_OBJECTS but not yet filled with fields and keys; keyed
     * case-insensitively once created, so "USERINFO" and "UserInfo" hit the same entry.
     */
    private Map<String, Model> preparedModels;
    private String schemaName;
    /**
     * Lazily asks Oracle for the session's current schema; on any failure it stays null and the
     * next call queries again.
     */
    public String getSchemaName() {
        if(StringUtils.isNullOrEmpty(schemaName)) {
            try {
                schemaName = (String) this.first("SELECT SYS_CONTEXT('USERENV','CURRENT_SCHEMA') FROM DUAL", String.class, null);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (ModelNotFoundException e) {
                e.printStackTrace();
            } catch (QueryParseException e) {
                e.printStackTrace();
            }
        }
        return schemaName;
    }

    /**
     * Derives the model name from the table name: if the configured prefix pattern matches, the
     * first match is stripped and the prefix recorded, otherwise the full table name is used with
     * an empty prefix. The rest is then Pascal-cased.
     */
    private Model createModel(String tableName,String comments,Date updateTime) {
        String name, prefix;
        Matcher matcher = null;
        if(getPatternPrefix(getPrefix()) != null) {
            matcher = getPatternPrefix(getPrefix()).matcher(tableName);
            if(matcher.find()) {
                name = matcher.replaceFirst("");
                prefix = getPrefix();
            } else {
                name = tableName;
                prefix = "";
            }
        } else {
            name = tableName;
            prefix = "";
        }
        name = StringUtils.toPascalCase(name);
        Model model = new Model(name);
        model.setTableName(tableName);
        model.setProvider(this);
        model.setPrefix(prefix);
        Javascript.JSObject jsObject = null;
        // A table comment that parses as a JSON object is applied onto the model's properties; any
        // other non-blank comment becomes the plain description.
        if(!StringUtils.isBlankString(comments)) {
            comments = comments.trim();
            if(Json.isJsonObject(comments)) {
                jsObject = Json.fromJson(comments);
            }
        }
        if(jsObject != null) {
            jsObject.set(model);
        } else {
            model.setDescription(comments);
        }
        // Only moves the model's update time forward to the table's last DDL time, never back.
        if(updateTime!=null&&model.getUpdateTime().getTime()<updateTime.getTime()) {
            model.setUpdateTime(updateTime);
        }
        return model;

    }

    /**
     * Get model by name, loading it from the database table when it is not cached.
     * @param connection
     * @param modelName
     * @return
     */
    @Override
    public synchronized Model getModel(Connection connection, String modelName) {
        ResultSet r = null;
        Model cm = null;
        //如果表名存在下划线需要转化
        if(modelName.indexOf("_")>=0) {
            modelName = getModelName(modelName);
        }
        // Lookup order is the loaded-model cache, then the prepared-model map, and only then the
        // database.
        if(this.getModels().containsKey(modelName)) {
            cm = (Model) this.getModels().get(modelName);
        } else {
            if(preparedModels != null) {
                cm = preparedModels.get(modelName);
            }
            if(cm == null) {
                PreparedStatement prepareStatement = null;
                try {
                    prepareStatement = connection.prepareStatement("SELECT \n" +
                            "   OBJECT_NAME\n" +
                            "  ,LAST_DDL_TIME\n" +
                            "  ,USER_TAB_COMMENTS.COMMENTS\n"+
                            "FROM \n" +
                            "  USER_OBJECTS\n"+
                            "  LEFT JOIN USER_TAB_COMMENTS ON USER_TAB_COMMENTS.TABLE_NAME = USER_OBJECTS.OBJECT_NAME\n" +
                            "WHERE\n"+
                            " UPPER(OBJECT_TYPE) = 'TABLE'\n" +
                            " AND UPPER(USER_TAB_COMMENTS.TABLE_TYPE) = 'TABLE'"+
                            "\n AND UPPER(TABLE_NAME) = UPPER(?)");
                    // The query compares UPPER on both sides, so the table name built from the
                    // model name may be in any case.
                    prepareStatement.setString(1, getTableName(modelName,null));
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // Created before the query runs so the put below always has a map, even when the
                // statement failed to prepare.
                if(preparedModels == null) {
                    preparedModels = new CaseInsensitiveMap<>();
                }
                try {
                    r = prepareStatement.executeQuery();
                    if(r.next()) {
                        cm = createModel(r.getString("OBJECT_NAME"),r.getString("COMMENTS"),r.getTimestamp("LAST_DDL_TIME"));
                        // Keyed by the model name, not the table name, matching the lookup above.
                        preparedModels.put(cm.getName(),cm);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (r != null) {
                        try {
                            r.close();
                        } catch (SQLException throwables) {
                            throwables.printStackTrace();
                        }
                    }
                    if (prepareStatement != null) {
                        try {
                            prepareStatement.close();
                        } catch (SQLException throwables) {
                            throwables.printStackTrace();
                        }
                    }
                }
            }

            // Every miss of getModels() reloads fields, keys and indexes here, including for
            // models found in preparedModels; a null cm passes straight through as null.
            cm = getModel(connection,cm);
        }
        return cm;
    }

    @Override
    public Model getModel(Connection connection, Model model) {
        ResultSet r = null;
        if(model == null){
            return null;
        }

        Logger.info("Get model %s from database...",model.getName());
        //load fields
        PreparedStatement prepareStatement = null;
        try {
            prepareStatement = connection.prepareStatement("SELECT \n" +
                    "\tUSER_TAB_COLUMNS.COLUMN_NAME,\n" +
                    "\tUSER_TAB_COLUMNS.DATA_TYPE,\n" +
                    "\tUSER_TAB_COLUMNS.DATA_LENGTH,\n" +
                    "\tUSER_TAB_COLUMNS.DATA_PRECISION,\n" +
                    "\tUSER_TAB_COLUMNS.DATA_SCALE,\n" +
                    "\tUSER_TAB_COLUMNS.NULLABLE,\n" +
                    "\tUSER_TAB_COLUMNS.DATA_DEFAULT,\n"+
                    "\tUSER_TAB_COLUMNS.CHAR_USED,\n" +
                    "\tUSER_COL_COMMENTS.COMMENTS\n" +
                    "FROM \n" +
                    "\tUSER_TAB_COLUMNS \n" +
                    "\tLEFT JOIN USER_COL_COMMENTS ON USER_TAB_COLUMNS.TABLE_NAME = USER_COL_COMMENTS.TABLE_NAME \n" +
                    "\tAND USER_COL_COMMENTS.COLUMN_NAME = USER_TAB_COLUMNS.COLUMN_NAME\n" +
                    "WHERE \n" +
                    "\tuser_tab_columns.table_name=?\n" +
                    "\tORDER BY USER_TAB_COLUMNS.COLUMN_ID ASC");
            // USER_TAB_COLUMNS stores unquoted names in upper case and this comparison is exact,
            // so the stored table name must match the dictionary spelling.
            prepareStatement.setString(1, model.getTableName());
            r = prepareStatement.executeQuery();
            while (r.next()) {
                String type =  r.getString("data_type");
                String columnName = r.getString("column_name");
                // getInt returns 0 for a NULL scale, so NUMBER columns without a scale get scale 0
                // when mapped to a type.
                int scale = r.getInt("data_scale");
                Field field = new Field(columnName, this.getFieldType(type, scale), model);
                field.setAlias(StringUtils.toCamelCase(columnName));

                if(field.getType() == DataType.Float || field.getType() == DataType.Integer){
                    field.setLength(r.getInt("data_precision"));
                    field.setScale(scale);
                }else if(field.getType() == DataType.Integer) {
                    field.setLength(r.getInt("data_precision"));
                }else if(field.getType() == DataType.String && !"CLOB".equalsIgnoreCase(type)) {
                    field.setLength(r.getInt("data_length"));
                }

                // The dictionary reports NULLABLE as "Y" or "N".
                field.setNullable(r.getString("nullable").equalsIgnoreCase("y"));

                // DATA_DEFAULT is the default's source text; it can carry surrounding whitespace
                // or be the literal word NULL, both of which mean no default here.
                String dataDefalut = r.getString("data_default");
                if(dataDefalut!=null) {
                    dataDefalut = dataDefalut.trim();
                }
                if(dataDefalut!=null && !dataDefalut.isEmpty()&&!dataDefalut.equalsIgnoreCase("null")) {
                    field.setDefaultValue(dataDefalut);
                }

                if(field.getType() == DataType.String) {
                    // CHAR_USED "C" marks character-length semantics, anything else is taken as
                    // byte semantics.
                    field.setUnit("c".equalsIgnoreCase(r.getString("char_used"))? Unit.Char:Unit.Byte);
                    if(field.getUnit() == Unit.Char) {//reduce to char
                        // Halves the stored DATA_LENGTH for character-semantics columns, e.g. 200
                        // becomes a length of 100.
                        field.setLength(field.getLength()/2);
                    }
                }

                String fieldComments = r.getString("comments");
                if(!StringUtils.isBlankString(fieldComments)) {
                    fieldComments = fieldComments.trim();
                    // A JSON object in a column comment is applied onto the field's properties;
                    // other text becomes the description.
                    if(Json.isJsonObject(fieldComments)) {
                        Json.fromJson(fieldComments,field);
                    }else {
                        field.setDescription(fieldComments);
                    }
                }

                //set field defaultValue to "newid()" if it is an integer without default and has a sequence.
                if(field.getType() == DataType.Integer && (field.getDefaultValue()==null||field.getDefaultValue().isEmpty()) && this.getSequenceName(connection, model.getTableName(), field.getName())!=null) {
                    field.setDefaultValue("newid()");
                }

                model.addField(field);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (SQLException throwables) {
                    throwables.printStackTrace();
                }
            }
            if (prepareStatement != null) {
                try {
                    prepareStatement.close();
                } catch (SQLException throwables) {
                    throwables.printStackTrace();
                }
            }
        }

        DatabaseMetaData metaData = null;
        try {
            metaData = connection.getMetaData();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if(metaData!=null) {
            try {
                //load primary key
                r = metaData.getPrimaryKeys(null, this.getSchemaName(), model.getTableName());
                while (r.next()) {
                    model.addPrimaryKey(r.getString("PK_NAME"),r.getString("COLUMN_NAME"));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if(r!=null) {
                    try {
                        r.close();
                    } catch (SQLException throwables) {
                        throwables.printStackTrace();
                    }
                }
            }

            try {
                // exported foreign keys
                r = metaData.getExportedKeys(null, this.getSchemaName(), model.getTableName());
                String fkName;
                while (r.next()) {
                    fkName = r.getString("FK_NAME");
                    // Table names from the metadata are converted to model names so both ends of
                    // the key refer to models.
                    model.addForeignKey(fkName,
                            r.getString("PK_NAME"),
                            this.getModelName(r.getString("PKTABLE_NAME")),
                            r.getString("PKCOLUMN_NAME"),
                            this.getModelName(r.getString("FKTABLE_NAME")),
                            r.getString("FKCOLUMN_NAME"),
                            r.getShort("UPDATE_RULE"),
                            r.getShort("DELETE_RULE"));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if(r!=null) {
                    try {
                        r.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                // imported foreign keys
                r = metaData.getImportedKeys(null, this.getSchemaName(), model.getTableName());
                String fkName;
                while (r.next()) {
                    fkName = r.getString("FK_NAME");
                    model.addForeignKey(fkName,
                            r.getString("PK_NAME"),
                            this.getModelName(r.getString("PKTABLE_NAME")),
                            r.getString("PKCOLUMN_NAME"),
                            this.getModelName(r.getString("FKTABLE_NAME")),
                            r.getString("FKCOLUMN_NAME"),
                            r.getShort("UPDATE_RULE"),
                            r.getShort("DELETE_RULE"));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if(r!=null) {
                    try {
                        r.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        //load unique
        List<String> uniqueNames = this.getUniqueNames(connection, model.getTableName());
        if(uniqueNames!=null && uniqueNames.size()>0) {
            for(String uniqueName : uniqueNames) {
                List<String> uniqueFields =  this.getUniqueFields(connection, uniqueName);
                if(uniqueFields!=null&&uniqueFields.size()!=0) {
                    UniqueKey key = new UniqueKey();
                    key.setName(uniqueName);
                    for(String fieldName : uniqueFields) {
                        // Field names from the constraint are looked up on the model, so the
                        // columns above must already be loaded.
                        key.addField(model.getField(fieldName));
                    }
                    model.addUniqueKey(key);
                }
            }
        }
        getIndexes(connection,model);
        // Registered before save() so later getModel calls return this instance from the cache.
        this.getModels().put(model.getName(), model);
        model.save();

        return model;
    }

    /**
     * Reads the table's indexes from USER_INDEXES and then their columns. Failures are only logged
     * at debug level and leave the index list partly or fully empty.
     */
    private void getIndexes(Connection connection,Model model){
        ResultSet r = null;
        String sql = "SELECT\n" +
                "   INDEX_NAME\n" +
                "  ,INDEX_TYPE\n" +
                "  ,TABLE_NAME\n" +
                "  ,UNIQUENESS\n" +
                "FROM \n" +
                "  USER_INDEXES\n" +
                "WHERE\n" +
                "   TABLE_NAME = UPPER(?)";
        PreparedStatement prepareStatement = null;
        try {
            prepareStatement = connection.prepareStatement(sql);
            prepareStatement.setString(1, model.getTableName());
            r = prepareStatement.executeQuery();
            while (r.next()){
                Index index = new Index();
                index.setName(r.getString("INDEX_NAME"));
                index.setType(r.getString("INDEX_TYPE"));
                index.setUnique("UNIQUE".equalsIgnoreCase(r.getString("UNIQUENESS")));
                index.setModel(model);
                model.addIndex(index);
            }

        } catch (SQLException e) {
            Logger.debug(e.getMessage());
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (SQLException throwables) {
                    throwables.printStackTrace();
                }
            }
            if (prepareStatement != null) {
                try {
                    prepareStatement.close();
                } catch (SQLException throwables) {
                    throwables.printStackTrace();
                }
            }
        }

        // Column lookup runs after the index result set and statement are closed, so only one
        // statement is open at a time.
        for(Index index : model.getIndexes()){
            getIndexFields(connection,index);
        }

    }

    /**
     * Loads the index columns; function-based index columns are joined by position to their
     * expression, and EXPRESSION is null for plain columns.
     */
    private void getIndexFields(Connection connection,Index index){
        ResultSet r = null;

        String sql = "SELECT \n"+
                "\t USER_IND_COLUMNS.COLUMN_NAME\n" +
                "\t,USER_IND_COLUMNS.DESCEND AS \"ORDER\"\n" +
                "\t,USER_IND_EXPRESSIONS.COLUMN_EXPRESSION AS \"EXPRESSION\"\n" +
                "FROM \n" +
                "\tUSER_IND_COLUMNS\n" +
                "\tLEFT JOIN USER_IND_EXPRESSIONS ON USER_IND_EXPRESSIONS.INDEX_NAME = USER_IND_COLUMNS.INDEX_NAME AND USER_IND_COLUMNS.COLUMN_POSITION = USER_IND_EXPRESSIONS.COLUMN_POSITION\n" +
                "WHERE\n" +
                "\tUSER_IND_COLUMNS.INDEX_NAME = UPPER(?)";

        PreparedStatement prepareStatement = null;

        try {
            prepareStatement = connection.prepareStatement(sql);
            prepareStatement.setString(1, index.getName());
            r = prepareStatement.executeQuery();
            while (r.next()){
                IndexField field = new IndexField();
                field.setName(r.getString("COLUMN_NAME"));
                field.setExpression(r.getString("EXPRESSION"));
                // DESCEND holds "ASC" or "DESC" per column.
                field.setOrder(r.getString("ORDER"));
                // For function-based columns the dictionary name is generated, so this lookup may
                // find no model field.
                if(index.getModel()!=null)
                    field.setField(index.getModel().getField(field.getName()));
                index.addField(field);
            }
        } catch (SQLException e) {
            Logger.debug(e.getMessage());
        } finally {
            if(r != null) {
                try {
                    r.close();
                } catch (SQLException throwables) {
                    throwables.printStackTrace();
                }
            }
            if (prepareStatement != null) {
                try {
                    prepareStatement.close();
                } catch (SQLException throwables) {
                    throwables.printStackTrace();
                }
            }
        }

    }

}

package com.calrefen.data.oracle;
import com.calrefen.Result;
import com.calrefen.data.Field;
import com.calrefen.data.ForeignKey;
import com.calrefen.data.Index;
import com.calrefen.data.IndexField;
import com.calrefen.data.Model;
import com.calrefen.data.ModelNotFoundException;
import com.calrefen.data.PrimaryKey;
import com.calrefen.data.Provider;
import com.calrefen.data.Query;
import com.calrefen.data.QueryPackage;
import com.calrefen.data.QueryParseException;
import com.calrefen.data.QueryType;
import com.calrefen.data.UniqueKey;
import com.calrefen.javascript.Json;
import com.calrefen.log.Logger;
import com.calrefen.utils.StringUtils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.commons.collections4.map.CaseInsensitiveMap;

/**
 * Oracle implementation of Provider: creates or alters tables from a Model and maps stored
 * procedures of the current schema into QueryPackage objects keyed by Pascal-case name.
 */
public class OracleProvider extends Provider {
    private static String USER;

    /**
     * Case-insensitive map, so a package registered as "OrderUtils" is also found as "orderutils";
     * it stays null until prepareQueryPackages or getQueryPackage fills it.
     */
    private Map<String, QueryPackage> preparedQueryPackages;

    @Override
    public Result<?> saveModel(Model model) throws SQLException, ModelNotFoundException {
        Connection conn = getConnection();
        if (conn==null) {
            Logger.debug("Get database connection failure!");
            return new Result<>(false,"Get database connection failure!", 0);
        }

        ArrayList<String> sqls = new ArrayList<>();
        boolean object_exists = false;
        boolean model_changed = false;
        StringBuilder sb = new StringBuilder();
        // The model's own prefix wins; the provider prefix is used only when the model has none.
        String prefix = StringUtils.isNullOrEmpty(model.getPrefix())?getPrefix():model.getPrefix();
        // Table names are upper-cased and quoted in the DDL, so model "orderItem" with prefix "t_"
        // becomes "T_ORDER_ITEM".
        String table = String.format("%s%s",StringUtils.isNullOrEmpty(prefix)?"":prefix,StringUtils.toUnderScoreCase(model.getName())).toUpperCase();
        if (!isTableExist(table)) {
            // Holds only CREATE TABLE; sqls collects everything that must run after it, such as
            // constraints that getFieldSql queues.
            sb.append(String.format("CREATE TABLE \"%s\"\n",table));
            sb.append("(\n");
            for (int i = 0; i < model.getFields().size(); i++) {
                sb.append(getFieldSql(table, model.getFields().get(i), sqls));
                if (i < model.getFields().size() - 1)
                    sb.append(",");
                sb.append("\n");
            }
            sb.append(")\n");

            model_changed = true;
            // The creater attribute is set before serialization, so it ends up in the table
            // comment written below.
            model.setAttribute("creater",USER);
        }
        else {
            object_exists = true;
            Model modelT = getModel(model.getName());
            if (modelT!=null && modelT.getUpdateTime().getTime()<model.getUpdateTime().getTime()) {
                for (Field field: modelT.getFields()) {
                    // A stored column counts as removed only when the new model knows it by
                    // neither name nor alias.
                    if (model.getField(field.getName())==null && model.getField(field.getAlias())==null) {
                        PrimaryKey pk = field.getPrimaryKey();
                        if (pk != null)
                            sqls.add(String.format("ALTER TABLE \"%s\" DROP CONSTRAINT %s",table,pk.getName()));
                        ForeignKey fk = field.getForeignKey();
                        if (fk != null)
                            sqls.add(String.format("ALTER TABLE \"%s\" DROP CONSTRAINT %s",table,fk.getFkName()));
                        String field_name = formatFieldName(StringUtils.isNullOrEmpty(field.getAlias())?field.getName():field.getAlias());
                        sqls.add(String.format("ALTER TABLE \"%s\"  DROP COLUMN \"%s\"",table,field_name));
                    }
                }
                // Constraints from added columns are kept apart and appended after every ADD, so
                // they never name a column that does not exist yet.
                List<String> sqls_fk = new ArrayList<>();
                for (Field field: model.getFields()){
                    if (modelT.getField(field.getName())==null && modelT.getField(field.getAlias())==null) {
                        sqls.add(String.format("ALTER TABLE \"%s\"\n ADD (%s)", table,getFieldSql(table,field,sqls_fk)));
                    }
                }
                if (sqls_fk.size()>0)
                    sqls.addAll(sqls_fk);
            }
            if (sqls.size()>0) {
                model_changed = true;
                model.setAttribute("modifier",USER);
            }
        }
        // Even with no structural difference, a table whose last DDL is older than the model is
        // marked changed, so its comment and keys get written again.
        if (!model_changed){
            Date model_last_ddl_time = null;
            try {
                model_last_ddl_time = (Date) first(conn, String.format("SELECT\n  LAST_DDL_TIME\nFROM \n  USER_OBJECTS\nWHERE \n" +
                        "  UPPER(OBJECT_NAME) = UPPER('%s')\n" +
                        "  AND UPPER(OBJECT_TYPE) = 'TABLE'", table),null);
            } catch (ModelNotFoundException e) {
                // A failed lookup leaves the time null, and the model is then treated as
                // unchanged.
                e.printStackTrace();
            } catch (QueryParseException e) {
                e.printStackTrace();
            }
            if (model_last_ddl_time!=null && model_last_ddl_time.getTime()<model.getUpdateTime().getTime()) {
                model_changed = true;
                model.setAttribute("modifier",USER);
            }
        }
        if (model_changed) {
            Json j = new Json();
            j.setSerializeNulls(false);
            j.setUnicodeEncode(false);
            // Only a whitelist of model properties is serialized into the table comment; type,
            // prefix, entityType and attributes are added only when they carry information.
            j.addIncludeFilter("description").addIncludeFilter("updateTime");
            if (!StringUtils.isNullOrEmpty(getType())) {
                j.addIncludeFilter("type");
            }
            // The prefix is stored only when it differs from the provider default. This assumes
            // getPrefix() on the model is never null.
            if (!model.getPrefix().equals(getPrefix()))
                j.addIncludeFilter("prefix");
            if (model.getEntityType()!=null)
                j.addIncludeFilter("entityType");
            if (model.getAttributes().size()>0)
                j.addIncludeFilter("attributes");

            String model_json = j.serialize(model);
            if (!Json.isEmptyObject(model_json))
                sqls.add(String.format("COMMENT ON TABLE \"%s\" IS '%s'",table, StringUtils.unescape(model_json.replaceAll("'", "''"))));

            if (model.getPrimaryKeys().size()>0){
                // Records constraint names already queued for dropping, so a key shared by several
                // columns is dropped only once.
                ArrayList fk_arr = new ArrayList();
                for (PrimaryKey pk : model.getPrimaryKeys()) {
                    String keyName = pk.getName();
                    // Every constraint and index name is cut to 30 characters and upper-cased. Two
                    // long names that agree in their first 30 characters end up with the same
                    // name.
                    if (keyName.length() > 30) {
                        keyName = keyName.substring(0, 30);
                    }
                    keyName = keyName.toUpperCase();
                    // On a new table no key can exist yet, so the lookup is skipped.
                    if (object_exists && isPrimaryKeyExist(keyName))
                        continue;
                    StringBuilder sql = new StringBuilder();
                    sql.append(String.format("ALTER TABLE \"%s\"\n", table));
                    sql.append(String.format("ADD CONSTRAINT %s PRIMARY KEY  \n", keyName));
                    sql.append("(\n");
                    for (int i = 0; i < pk.getFields().size(); i++) {
                        Field f = pk.getFields().get(i);
                        if (f == null)
                            continue;
                        // Any existing primary key on this column is dropped before the new one is
                        // added.
                        String key_name = getPrimaryKeyName(conn,table,f.getName());
                        if (!StringUtils.isNullOrEmpty(key_name) && !fk_arr.contains(key_name)){
                            sqls.add(String.format("ALTER TABLE \"%s\" DROP CONSTRAINT %s",table,key_name));
                            fk_arr.add(key_name);
                        }
                        String field_name = formatFieldName((StringUtils.isNullOrEmpty(f.getAlias()) ? f.getName() : f.getAlias()));
                        sql.append("\t" + (i == 0 ? " " : ",") + String.format("\"%s\"", field_name));
                        sql.append("\n");
                    }
                    sql.append(")\n");
                    sql.append("ENABLE");
                    sqls.add(sql.toString());
                }
            }
            if (model.getForeignKeys().size()>0){
                for (Map.Entry<String,ForeignKey> entry: model.getForeignKeys().entrySet()){
                    ForeignKey fk = entry.getValue();
                    if (StringUtils.isNullOrEmpty(fk.getFkName()))
                        fk.setFkName(String.format("fk_%s_%s",fk.getPkModel().getName(),fk.getFkModel().getName()));
                    String keyName = fk.getFkName();
                    if (keyName.length()>30)
                        keyName = keyName.substring(0,30);
                    keyName = keyName.toUpperCase();
                    // A self-reference is skipped, and so is a key that already exists. A
                    // referenced model with no table is saved first through a recursive call, so
                    // the REFERENCES target exists; if that save fails, this key is skipped.
                    if (fk.getPkModel()!=null && fk.getPkModel()!=model && !isForeignKeyExist(keyName)) {
                        if (getModel(conn, fk.getPkModel().getName()) == null) {
                            Result<?> r = saveModel(fk.getPkModel());
                            if (!r.isSuccess()) {
                                Logger.error("Save foreign key's model failure,%s", r.getMessage());
                                continue;
                            }
                        }
                        String pk_field = formatFieldName(fk.getPkFieldName());
                        String fk_field = formatFieldName(fk.getFkFieldName());
                        if (StringUtils.isNullOrEmpty(pk_field))
                            Logger.error(fk.getPkFieldName());
                        StringBuilder sql = new StringBuilder();
                        sql.append(String.format("ALTER TABLE \"%s\"\n", table));
                        sql.append(String.format("ADD CONSTRAINT %s FOREIGN KEY  \n", keyName));
                        sql.append("(\n");
                        sql.append(String.format("\t\"%s\"\n", fk_field));
                        sql.append(")\n");
                        sql.append(String.format("REFERENCES \"%s\"\n", getTableName(fk.getPkModelName(),null).toUpperCase()));
                        sql.append("(\n");
                        sql.append(String.format("\t\"%s\"\n",pk_field ));
                        sql.append(")\n");
                        sql.append("ENABLE");
                        sqls.add(sql.toString());
                    }
                }
            }
            if (model.getUniqueKeys().size()>0){
                for (UniqueKey uk : model.getUniqueKeys()) {
                    // The check uses the name before it is cut and upper-cased, unlike the name
                    // used in the DDL.
                    if (isUniqueKeyExist(uk.getName()))
                        continue;
                    String keyName = uk.getName() ;
                    if (keyName.length() > 30) {
                        keyName = keyName.substring(0, 30);
                    }
                    keyName = keyName.toUpperCase();
                    StringBuilder sql = new StringBuilder();
                    sql.append(String.format("ALTER TABLE \"%s\"\n", table));
                    sql.append(String.format("ADD CONSTRAINT %s UNIQUE \n", keyName));
                    sql.append("(\n");
                    for (int i = 0; i < uk.getFields().size(); i++) {
                        Field f = uk.getFields().get(i);
                        String field = formatFieldName((StringUtils.isNullOrEmpty(f.getAlias()) ? f.getName() : f.getAlias()));
                        sql.append("\t" + (i == 0 ? " " : ",") + String.format("\"%s\"", field));
                    }
                    sql.append(")\n");
                    sql.append("ENABLE");
                    sqls.add(sql.toString());
                }
            }
            if (model.getIndexes().size()>0){
                for (Index idx: model.getIndexes()){
                    // An index without fields would give an empty column list, so it is skipped.
                    if (idx.getFields()==null || idx.getFields().size()==0)
                        continue;
                    if (isIndexExists(idx.getName())){
                        Logger.debug("Index %s is exists.",idx.getName());
                        continue;
                    }
                    String idxName = idx.getName() ;
                    if (idxName.length() > 30) {
                        idxName = idxName.substring(0, 30);
                    }
                    idxName = idxName.toUpperCase();
                    StringBuilder sql = new StringBuilder();
                    // Unlike the other statements, the table name here is not quoted.
                    sql.append(String.format("CREATE %sINDEX %s ON %s\n",idx.isUnique()?"UNIQUE ":"",idxName,table));
                    sql.append("(\n");
                    for (int i = 0; i < idx.getFields().size(); i++) {
                        sql.append((i>0?"\t,":"\t "));
                        IndexField f = idx.getFields().get(i);
                        // An expression, if present, replaces the column name. Order is emitted
                        // only when given: "desc" in any case gives DESC, and any other value
                        // gives ASC.
                        sql.append(String.format("%s%s",StringUtils.isNullOrEmpty(f.getExpression())?f.getName():f.getExpression()
                                ,(StringUtils.isNullOrEmpty(f.getOrder())?"":String.format(" %s","DESC".equalsIgnoreCase(f.getOrder())?"DESC":"ASC"))));
                    }
                    sql.append(")");
                    sqls.add(sql.toString());
                }
            }
        }

        Result<?> r;
        try{
            // Nothing runs unless the model changed and at least one statement was built. The
            // CREATE TABLE is batched first so the ALTERs that follow can refer to it.
            if (model_changed && (sb.length()>0 || sqls.size()>0)){
                Statement stmt = conn.createStatement();
                // Auto-commit is off so rollback can undo the batch. Oracle commits DDL
                // implicitly, though, so statements that already ran may stay applied.
                conn.setAutoCommit(false);
                if (sb.length()>0)
                    stmt.addBatch(sb.toString());
                for (String sql: sqls)
                    stmt.addBatch(sql);
                int[] results = stmt.executeBatch();
                if (results.length==0) {
                    Logger.debug("Execute failure");
                }
                stmt.close();
                conn.commit();
                // The update time is reset only after a successful commit, so later saves compare
                // against it.
                model.setUpdateTime(new Date());
                Logger.info("Save model %s to database success!",model.getName());
            }
            // An unchanged model also returns success.
            r = new Result<>(true,"success",model);
        } catch (SQLException ex) {
            Logger.error("Save model %s to database failure,%s",model.getName(),ex.getMessage());
            try {
                conn.rollback();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            r = new Result<>(false,ex.getMessage());
        } finally {
            try {
                // The connection is closed on every path, including failure.
                conn.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return r;
    }

    /**
     * A standalone procedure becomes its own package with an empty query name. For a package, the
     * name is the package and procedureName is its member.
     */
    private void createPreparedQuery(String objectName,String procedureName,String objectType){
        if (!objectType.equalsIgnoreCase("package")){
            objectName = procedureName;
            procedureName = "";
        }
        String prefix = getPackagePrefix();
        // The package prefix is stripped when it matches. If it does not match, the package is
        // stored with an empty prefix.
        if (!StringUtils.isNullOrEmpty(prefix) && getPatternPrefix(prefix)!=null){
            Matcher matcher = getPatternPrefix(prefix).matcher(objectName);
            if (matcher.find())
                objectName = matcher.replaceFirst("");
            else
                prefix = "";
        }
        objectName = StringUtils.toPascalCase(objectName);
        procedureName = StringUtils.toPascalCase(procedureName);
        QueryPackage qp = null;
        // Rows from the same package add queries to one shared QueryPackage.
        if (!preparedQueryPackages.containsKey(objectName)){
            qp = new QueryPackage(objectName);
            qp.setPrefix(prefix);
            preparedQueryPackages.put(objectName,qp);
        }
        else {
            qp = preparedQueryPackages.get(objectName);
        }
        qp.addQuery(new Query(QueryType.StoredProcedure,procedureName));
    }

    @Override
    public Query createQuery(QueryType queryType, String text, String dataSource) {
        return new OracleQuery(queryType,text,dataSource);
    }

    @Override
    public Map<String, QueryPackage> prepareQueryPackages() throws SQLException {
        Map<String,QueryPackage> packages = null;
        Connection conn = getConnection();
        if (conn!=null) {
            PreparedStatement stmt = null;
            try {
                stmt = conn.prepareStatement("SELECT \n" +
                        "\t DBA_PROCEDURES.OBJECT_ID\n" +
                        "\t,DBA_PROCEDURES.OBJECT_NAME\n" +
                        "\t,DBA_PROCEDURES.PROCEDURE_NAME\n" +
                        "\t,DBA_PROCEDURES.OBJECT_TYPE \n" +
                        "\t,USER_OBJECTS.LAST_DDL_TIME \n" +
                        "FROM  \n" +
                        "\tDBA_PROCEDURES \n" +
                        "\tLEFT JOIN USER_OBJECTS ON USER_OBJECTS.OBJECT_ID = DBA_PROCEDURES.OBJECT_ID \n" +
                        "WHERE  \n" +
                        "\tDBA_PROCEDURES.OWNER = SYS_CONTEXT('USERENV', 'CURRENT_USER') \n" +
                        "\tAND DBA_PROCEDURES.OBJECT_TYPE IN ('PROCEDURE','PACKAGE') \n" +
                        "\tAND DBA_PROCEDURES.SUBPROGRAM_ID > 0 \n");
            } catch (SQLException e) {
                e.printStackTrace();
            }
            preparedQueryPackages = new CaseInsensitiveMap<String,QueryPackage>();
            ResultSet rs = null;
            try{
                // If the prepare above failed, stmt is null here and this throws a
                // NullPointerException, which is not caught as an SQLException.
                rs = stmt.executeQuery();
                while (rs.next()){
                    createPreparedQuery(rs.getString("OBJECT_NAME"),rs.getString("PROCEDURE_NAME"),rs.getString("OBJECT_TYPE"));
                }
            } catch (SQLException e){
                e.printStackTrace();
            } finally {
                if (rs!=null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (stmt!=null) {
                    try {
                        stmt.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            packages = preparedQueryPackages;
        }
        return packages;
    }

    @Override
    public QueryPackage getQueryPackage(Connection conn,String packageName) throws QueryParseException {
        QueryPackage package_ = null;
        QueryPackage qp = getQueryPackage(packageName);
        if (qp != null)
            return qp;

        if (preparedQueryPackages !=null)
            qp = preparedQueryPackages.get(packageName);
        if (qp==null){
            PreparedStatement stmt = null;
            try {
                stmt = conn.prepareStatement("SELECT \n" +
                        "\t DBA_PROCEDURES.OBJECT_ID\n" +
                        "\t,DBA_PROCEDURES.OBJECT_NAME\n" +
                        "\t,DBA_PROCEDURES.PROCEDURE_NAME\n" +
                        "\t,DBA_PROCEDURES.OBJECT_TYPE \n" +
                        "\t,USER_OBJECTS.LAST_DDL_TIME \n" +
                        "FROM  \n" +
                        "\tDBA_PROCEDURES \n" +
                        "\tLEFT JOIN USER_OBJECTS ON USER_OBJECTS.OBJECT_ID = DBA_PROCEDURES.OBJECT_ID \n" +
                        "WHERE  \n" +
                        "\tDBA_PROCEDURES.OWNER = SYS_CONTEXT('USERENV', 'CURRENT_USER') \n" +
                        "\tAND DBA_PROCEDURES.OBJECT_TYPE IN ('PROCEDURE','PACKAGE') \n" +
                        "\tAND DBA_PROCEDURES.SUBPROGRAM_ID > 0 \n" +
                        "\n\tAND UPPER(DBA_PROCEDURES.OBJECT_NAME) = UPPER(?)");
                // The package name is turned back into its database form with the prefix, and
                // compared case-insensitively.
                stmt.setString(1, toDatabaseName(getPackagePrefix(),packageName));
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (preparedQueryPackages==null)
                preparedQueryPackages = new CaseInsensitiveMap<String, QueryPackage>();
            ResultSet rs = null;
            try{
                rs = stmt.executeQuery();
                while (rs.next()){
                    createPreparedQuery(rs.getString("OBJECT_NAME"),rs.getString("PROCEDURE_NAME"),rs.getString("OBJECT_TYPE"));
                }
                // The result is read back from the map, because createPreparedQuery keys it by the
                // Pascal-case, prefix-stripped name.
                qp = preparedQueryPackages.get(packageName);
            } catch (SQLException e){
                e.printStackTrace();
            } finally {
                if (rs!=null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (stmt!=null) {
                    try {
                        stmt.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (qp!=null)
            package_ = getQueryPackage(conn,qp);
        return package_;
    }
}

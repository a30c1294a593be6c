package com.calrefen.data.oracle;
import com.calrefen.Document;
import com.calrefen.DocumentType;
import com.calrefen.data.DataType;
import com.calrefen.data.Field;
import com.calrefen.data.ForeignKey;
import com.calrefen.data.Index;
import com.calrefen.data.Model;
import com.calrefen.data.Parameter;
import com.calrefen.data.PrimaryKey;
import com.calrefen.data.Provider;
import com.calrefen.data.Unit;
import com.calrefen.data.Where;
import com.calrefen.excel.Excel;
import com.calrefen.utils.ClassUtils;
import com.calrefen.utils.StringUtils;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Oracle flavour of Provider: maps Object out-parameters, builds an Excel data dictionary of the
 * models and derives tree level codes.
 */
public class OracleProvider extends Provider {
    /**
     * Converts a property name to an upper-case column name and drops the underscore before a
     * trailing ID and after a leading IS, so "userId" gives "USERID" and "isDeleted" gives
     * "ISDELETED".
     */
    private String formatFieldName(String str) {
        String upperStr = StringUtils.toUnderScoreCase(str).toUpperCase();
        if (upperStr.endsWith("_ID")) {
            upperStr = upperStr.substring(0, upperStr.length() - 3) + "ID";
        }
        if (upperStr.startsWith("IS_")) {
            upperStr = "IS" + upperStr.substring(3);
        }
        return upperStr;
    }

    @Override
    protected void registerParameter(CallableStatement cstmt, int parameterIndex, Parameter parameter) throws SQLException {
        // Object parameters are registered as out-parameters with type code -10; every other type
        // uses the base mapping.
        if (parameter.getType() == DataType.Object) {
            cstmt.registerOutParameter(parameterIndex, -10);
        } else {
            super.registerParameter(cstmt,parameterIndex, parameter);
        }
    }
    @Override
    public Document getDocument(DocumentType documentType) {
        Document document = null;
        if (documentType == DocumentType.Excel) {
            // The "Tables" sheet is the index: a merged title in row 0, headers in row 1, and one
            // row per model from row 2, each linked to that model's own sheet.
            Excel excel = new Excel(Excel.Version.Xlsx, "Tables");
            excel.merge(0, 0, 0, 2);
            excel.write(0, 0, "数据表信息");
            int row = 1;
            excel.write(row++, 0, new String[]{"序号", "表名", "描述"});

            int tableNo = 1;
            for (Map.Entry<String, Model> e : this.getModels().entrySet()) {
                Model model = e.getValue();
                // The link target is the sheet named after the table, which setSheet creates just
                // below.
                excel.setHyperlink(row, 1, 2, String.format("#%s!A1", model.getTableName()));
                excel.write(row++, 0, new Object[]{tableNo++, model.getTableName(), model.getDescription()});
                excel.setAutoSizeColumn(1);
                excel.setSheet(model.getTableName(), true);
                // Rows restart at 0 on the new table sheet; the index position is restored at the
                // end of the loop.
                row = 0;
                excel.merge(row, 0, row, 8);
                excel.write(row++, 0, "数据库表字段信息");
                excel.write(row, 0, "表名");
                // merge takes first row, last row, first column, last column, so this spans
                // columns 1 to 8 of a single row.
                excel.merge(row, row, 1, 8);
                excel.write(row++, 1, model.getTableName());
                excel.write(row, 0, "描述");
                excel.merge(row, row, 1, 8);
                excel.write(row++, 1, model.getDescription());
                if (model.getPrimaryKeys() != null && model.getPrimaryKeys().size() > 0) {
                    if (model.getPrimaryKeys().size() > 1) {
                        // With several primary keys, the "主键" label cell is merged down across one
                        // row per key.
                        excel.merge(row, row + model.getPrimaryKeys().size() - 1, 0, 0);
                    }
                    excel.write(row, 0, "主键");

                    for (int i = 0; i < model.getPrimaryKeys().size(); i++) {
                        PrimaryKey primaryKey = model.getPrimaryKeys().get(i);
                        List<String> fields = new ArrayList<>();
                        for (Field f : primaryKey.getFields()) {
                            fields.add(f.getName());
                        }
                        excel.merge(row + i, row + i, 1, 8);
                        excel.write(row + i, 1, String.format("%s(%s)", primaryKey.getName(), StringUtils.join(fields, ",")));
                    }
                    row += model.getPrimaryKeys().size();
                }
                excel.write(row++, 0, new String[]{"序号", "字段名称", "字段描述", "字段类型", "长度", "允许空", "缺省值", "约束", "索引"});
                int fieldNo = 1;
                for(Field field : model.getFields()) {
                    // For Char units the stored length is halved, so a stored 20 shows as "10
                    // CHAR" on a String field. A Float shows length and scale, such as "10,2". Any
                    // other field with length 0 shows blank.
                    String length = String.valueOf(field.getUnit() == Unit.Char ? field.getLength()/2 : field.getLength());
                    if(field.getType() == DataType.String && field.getUnit() == Unit.Char) {
                        length = length + " CHAR";
                    } else if(field.getType() == DataType.Float) {
                        length = length + "," + field.getScale();
                    } else {
                        if(field.getLength() == 0) {
                            length = "";
                        }
                    }
                    String defaultVal = field.getDefaultValue();
                    if(!StringUtils.isNullOrEmpty(defaultVal)) {
                        // Portable defaults become Oracle ones: now() becomes SYSDATE, and newid()
                        // becomes SYS_GUID() only for String fields and is left empty otherwise.
                        // The value is upper-cased afterwards.
                        if(defaultVal.equalsIgnoreCase("now()")) {
                            defaultVal = "SYSDATE";
                        }else if(defaultVal.equalsIgnoreCase("newid()")) {
                            defaultVal = field.getType() == DataType.String ? "sys_guid()" : "";
                        }
                        defaultVal = defaultVal.toUpperCase();
                    }
                    StringBuilder constraint = new StringBuilder();
                    if(field.getPrimaryKey() != null) {
                        constraint.append(field.getPrimaryKey().getName());
                    }
                    ForeignKey fk = field.getForeignKey();
                    // A foreign key is listed only on the sheet of the model that owns it, and
                    // only when both models and the referenced field are set.
                    if(fk != null && fk.getFkModel() != null && fk.getPkModel() != null && fk.getPkField() != null) {
                        if(fk.getFkModel().getName().equalsIgnoreCase(model.getName())) {
                            if(constraint.length() > 0) {
                                constraint.append("\n");
                            }
                            constraint.append(String.format("%s(%s.%s)", fk.getFkName(), fk.getPkModel().getTableName(), fk.getPkField().getName()));
                        }
                    }
                    if(field.getUniqueKey() != null) {
                        if(constraint.length() > 0) {
                            constraint.append("\n");
                        }
                        constraint.append(field.getUniqueKey().getName());
                    }
                    StringBuilder index = new StringBuilder();
                    List<Index> indexes = field.getIndexes();
                    if(indexes != null && indexes.size() > 0) {
                        for(Index idx : indexes) {
                            if(index.length() > 0) {
                                index.append("\n");
                            }
                            index.append(idx.getName());
                        }
                    }
                    //序号	字段名称	字段描述	字段类型	长度	允许空	缺省值	约束	索引
                    excel.write(row++, 0, new Object[]{
                            fieldNo++,
                            field.getName(),
                            field.getDescription(),
                            getOracleTypeName(field.getType(), field.getLength()),
                            length,
                            field.isNullable() ? "√" : "",
                            defaultVal,
                            constraint,
                            index});
                    excel.setAutoSizeColumns(new int[]{1, 2, 3, 4, 5, 6, 7});
                }
                excel.setSheet("Tables");
                // The index sheet has two header rows, so after the table numbered n is written,
                // the next free row is tableNo + 1. For example, after the first table tableNo is
                // 2 and row becomes 3.
                row = tableNo + 1;
            }
            document = excel;
        }
        return document;
    }
    /**
     * Returns the next level code for a new tree node under its parent. It returns null when the
     * tree attributes or their fields are missing.
     */
    private String getLevelCode(Model model, Connection conn, Map<String, Object> map) {
        String levelCode = null;
        String parentField = (String)model.getAttributes().get("treeParentId");
        String idField = (String)model.getAttributes().get("treeId");
        String rootValue = (String)model.getAttributes().get("treeRootId");
        String separator = (String)model.getAttributes().get("treeLevelSeparator");
        Integer levelWidth = (Integer)ClassUtils.cast(model.getAttributes().get("treeLevelWidth"), Integer.class);

        String levelCodeField = (String)model.getAttributes().get("treeLevelCode");
        // A default width of 3 applies only when no separator is set. Separator-based codes keep a
        // null or non-positive width.
        if(StringUtils.isNullOrEmpty(separator) && (levelWidth == null || levelWidth <= 0)) {
            levelWidth = 3;
        }
        if(StringUtils.isNullOrEmpty(parentField) || StringUtils.isNullOrEmpty(idField) || StringUtils.isNullOrEmpty(levelCodeField)) {
            return null;
        }
        Field parent = model.getField(parentField);
        Field level = model.getField(levelCodeField);
        Field id = model.getField(idField);
        if(parent == null || level == null || id == null) {
            return null;
        }
        String parentVal = null;
        // The parent value is resolved in order: map value by field name, then by alias, then the
        // field default, then treeRootId.
        if(map.containsKey(parent.getName())) {
            parentVal = String.valueOf(map.get(parent.getName()));
        }
        if(StringUtils.isNullOrEmpty(parentVal) && !StringUtils.isNullOrEmpty(parent.getAlias()) && map.containsKey(parent.getAlias())) {
            parentVal = String.valueOf(map.get(parent.getAlias()));
        }
        if(StringUtils.isNullOrEmpty(parentVal) && !StringUtils.isNullOrEmpty(parent.getDefaultValue())) {
            parentVal = parent.getDefaultValue();
        }
        if(StringUtils.isNullOrEmpty(parentVal) && !StringUtils.isNullOrEmpty(rootValue)) {
            parentVal = rootValue;
        }
        // highest child code under the parent, joined with the parent's own level code
        String sql = separator != null && !StringUtils.isNullOrEmpty(separator) ? "SELECT * FROM (\n" +
                "\tSELECT * FROM (\n" +
                "\t\tSELECT \n" +
                "\t\t\t{parentid} as parentid,\n" +
                "\t\t\tTO_NUMBER(\n" +
                "\t\t\t\tCASE INSTR({level_code},'{separator}',-1,1) \n" +
                "\t\t\t\t\tWHEN 0 THEN {level_code}\n" +
                " \t\t\t\t\tELSE SUBSTR({level_code},INSTR({level_code},'{separator}',-1,1)+1)\n" +
                " \t\t\t\tend) as MAX_CODE \n" +
                "\t\tFROM \n" +
                "\t\t\t{table_name}\n" +
                "\t\tWHERE\n" +
                " \t\t\t{level_code} is not null\n" +
                "\t\t\tand {parentid}=?\t\t" +
                "ORDER BY MAX_CODE DESC\n" +
                "\t)\n" +
                "\tWHERE \n" +
                "\t\tROWNUM = 1\n" +
                ")C FULL JOIN ( \n" +
                "\tSELECT {id} AS ID,{level_code} as PARENT_CODE FROM {table_name} WHERE {id}=?\n" +
                ")P ON C.PARENTID = P.ID" :
         "SELECT * FROM (\n"+
                "	SELECT * FROM (\n"+
                "		SELECT \n"+
                "			 {parentid} as PARENTID\n"+
                "			,SUBSTR({level_code},(LENGTH({level_code}) / {level_width} - 1) * {level_width} + 1,LENGTH({level_code})) as MAX_CODE \n"+
                "		FROM \n"+
                "			{table_name}\n"+
                "		WHERE\n"+
                "			{level_code} IS NOT NULL\n"+
                "			AND {parentid}=?\n"+
                "		ORDER BY MAX_CODE DESC\n"+
                "	)\n"+
                "WHERE \n"+
                "	ROWNUM = 1\n"+
                ")C FULL JOIN (\n"+
                "	SELECT {id} AS ID,{level_code} AS PARENT_CODE FROM {table_name} WHERE {id}=?\n"+
                ")P ON C.PARENTID = P.ID";
        // Names and the separator are spliced into the SQL text rather than bound, and the
        // separator lands inside a quoted literal.
        sql = sql.replace("{table_name}", model.getTableName());
        sql = sql.replace("{parentid}", parent.getName());
        sql = sql.replace("{separator}", StringUtils.isNullOrEmpty(separator) ? "" : separator);
        sql = sql.replace("{id}", id.getName());
        sql = sql.replace("{level_code}", level.getName());
        sql = sql.replace("{level_width}", null != levelWidth && levelWidth.intValue() > 0 ? levelWidth.toString() : "3");
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(pstmt != null) {
            ResultSet rs = null;
            try {
                // the parent value is bound twice: once for the children, once for the parent row
                pstmt.setString(1, parentVal);
                pstmt.setString(2, parentVal);
                rs = pstmt.executeQuery();
                if(rs.next()) {
                    // The FULL JOIN still returns the parent's row when it has no children.
                    // MAX_CODE is then null, getInt yields 0, and the new child segment is 1.
                    int code = rs.getInt("max_code");
                    String pCode = rs.getString("parent_code");
                    // The new code is the parent's code, then the separator if any, then the
                    // incremented last segment, padded to levelWidth when a width applies.
                    levelCode = String.format("%s%s%s"
                            , StringUtils.isNullOrEmpty(pCode) ? "" : pCode
                            , StringUtils.isNullOrEmpty(separator) ? "" : separator
                            , levelWidth != null && levelWidth > 0 ? StringUtils.leftPad(String.valueOf(code + 1), levelWidth - String.valueOf(code).length(), "0") : code + 1);
                }
            } catch (SQLException ep) {
                // SQL errors are printed and swallowed, so a failed query falls through to the
                // default code below.
                ep.printStackTrace();
            } finally {
                if(rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                pstmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // When no code was built, whether the query failed, returned no row or the parent code was
        // empty, the result is "1", left-padded according to levelWidth when a width is set.
        return StringUtils.isNullOrEmpty(levelCode) ? (levelWidth != null && levelWidth > 0 ? StringUtils.leftPad("1", levelWidth - 1, "0") : "1") : levelCode;
    }

 
    @Override
    public Where createWhere() {
        return new OracleWhere();
    }

    /**
     * Prints a query template whose %s still has to be filled with an object name.
     */
    public static void main(String[] args) {
        String str = "SELECT \n" +
                "\tOBJECT_NAME \n" +
                "FROM \n" +
                "\tDBA_STORED_SETTINGS\n" +
                "WHERE \n" +
                "\tOBJECT_TYPE IN ('PROCEDURE','PACKAGE') \n" +
                "\tAND OWNER = SYS_CONTEXT('USERENV', 'CURRENT_USER') \n" +
                "\tAND OBJECT_NAME = UPPER('%s')";
        System.out.println(str);
    }
}

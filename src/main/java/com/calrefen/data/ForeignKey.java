/*
 * Describes one foreign-key link between a primary-key field in one model and a referencing field
 * in another. The link is held either as resolved Model and Field objects or as plain names. The
 * model and field getters resolve a missing object from its name on first call and cache it, so a
 * key built from names only becomes usable later. Name getters prefer the resolved object's name
 * over the stored name. The key also carries update and delete rule codes and whether it counts as
 * imported or exported from the owning model.
 */
package com.calrefen.data;

import java.sql.SQLException;

public class ForeignKey {

    private String fkName;

    /**
     * pkModel, pkField, fkModel and fkField are the resolved ends; any of them may start null and
     * is then filled from the matching name field.
     */
    private Model pkModel;

    private Field pkField;

    private Model fkModel;

    private Field fkField;

    /**
     * Owning model: its provider resolves pkModelName, and the first constructor compares it with
     * pkModel to pick the type.
     */
    private Model model;

    private Type type;

    private String pkName;

    private String pkModelName;

    private String pkFieldName;

    private String fkModelName;

    private String fkFieldName;

    public enum Type {
        Import, Export
    }

    private short updateRule;

    private short deleteRule;

    public ForeignKey() {
    }

    public ForeignKey(String fkName, Model pkModel, Field pkField, Model fkModel, Field fkField, Model model) {
        this.fkName = fkName;
        this.pkModel = pkModel;
        this.pkField = pkField;
        this.fkModel = fkModel;
        this.fkField = fkField;
        this.model = model;
        // This is a reference comparison: when the owning model is the same object as the
        // referenced (primary-key) model the key is Export, otherwise Import.
        this.type = pkModel == model ? Type.Export : Type.Import;
    }

    /**
     * Name-only form: model stays null, so getPkModel cannot resolve until setModel is called,
     * while getFkModel resolves without it.
     */
    public ForeignKey(String fkName, String pkName, String pkModelName, String pkFieldName, String fkModelName, String fkFieldName, short updateRule, short deleteRule, Type type) {
        this.fkName = fkName;
        this.pkName = pkName;
        this.pkModelName = pkModelName;
        this.pkFieldName = pkFieldName;
        this.fkModelName = fkModelName;
        this.fkFieldName = fkFieldName;
        this.updateRule = updateRule;
        this.deleteRule = deleteRule;
        this.type = type;
    }


    public String getFkName() {
        return fkName;
    }

    public void setFkName(String fkName) {
        this.fkName = fkName;
    }


    public String getPkName() {
        return pkName;
    }

    public void setPkName(String pkName) {
        this.pkName = pkName;
    }

    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    public String getPkModelName() {
        return pkModel != null ? pkModel.getName() : pkModelName;
    }

    public void setPkModelName(String pkModelName) {
        this.pkModelName = pkModelName;
    }

    public Model getPkModel() {
        // Resolution needs a non-empty name and an owning model with a provider; on SQLException
        // the trace is printed, pkModel stays null and the lookup is tried again on the next call.
        if (pkModel == null && pkModelName != null && !pkModelName.isEmpty() && this.getModel() != null && this.getModel().getProvider() != null) {
            try {
                pkModel = this.getModel().getProvider().getModel(pkModelName);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return pkModel;
    }

    public void setPkModel(Model pkModel) {
        this.pkModel = pkModel;
    }

    public String getPkFieldName() {
        return pkField != null ? pkField.getName() : pkFieldName;
    }

    public void setPkFieldName(String pkFieldName) {
        this.pkFieldName = pkFieldName;
    }

    public Field getPkField() {
        if (pkField == null && pkFieldName != null && !pkFieldName.isEmpty()) {
            // Going through getPkModel lets a field lookup also trigger the model lookup; if no
            // model is found the field stays null.
            var pk = this.getPkModel();
            if (pk != null) {
                pkField = pk.getField(pkFieldName);
            }
        }
        return pkField;
    }

    public void setPkField(Field pkField) {
        this.pkField = pkField;
    }

    public String getFkModelName() {
        return fkModel != null ? fkModel.getName() : fkModelName;
    }

    public void setFkModelName(String fkModelName) {
        this.fkModelName = fkModelName;
    }

    public Model getFkModel() {
        if (fkModel == null && fkModelName != null && !fkModelName.isEmpty()) {
            try {
                // Unlike the primary side, the referencing model is found through the static
                // Database lookup rather than the owning model's provider.
                fkModel = Database.getModel(fkModelName);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return fkModel;
    }

    public void setFkModel(Model fkModel) {
        this.fkModel = fkModel;
    }

    public String getFkFieldName() {
        return fkField != null ? fkField.getName() : fkFieldName;
    }

    public void setFkFieldName(String fkFieldName) {
        this.fkFieldName = fkFieldName;
    }

    public Field getFkField() {
        if (fkField == null && fkFieldName != null && !fkFieldName.isEmpty()) {
            var fk = this.getFkModel();
            if (fk != null) {
                fkField = fk.getField(fkFieldName);
            }
        }
        return fkField;
    }

    public void setFkField(Field fkField) {
        this.fkField = fkField;
    }

    public short getUpdateRule() {
        return updateRule;
    }

    public void setUpdateRule(short updateRule) {
        this.updateRule = updateRule;
    }

    public short getDeleteRule() {
        return deleteRule;
    }

    public void setDeleteRule(short deleteRule) {
        this.deleteRule = deleteRule;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }


}

/*
 * Holds one scope in a chain of contexts. Variable lookup and the enabled flag fall back to the
 * parent context when this one has no answer. Appended text collects in a buffer that is created
 * on first use.
 */
package com.calrefen.code;

import com.calrefen.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class Context {

    private Context parentContext;
    private Map<String, Object> variables;
    private Token token;
    private StringBuffer buffer;
    /**
     * Tri-state flag: null means inherit from the parent, or true when there is no parent.
     */
    private Boolean enable;

    public Context() {
    }

    public Context(Token token) {
        this.token = token;
    }

    public Context getParentContext() {
        return parentContext;
    }

    public void setParentContext(Context parentContext) {
        this.parentContext = parentContext;
    }

    public Map<String, Object> getVariables() {
        return variables;
    }

    public void setVariables(Map<String, Object> variables) {
        this.variables = variables;
    }

    public void setVariable(String key, String value) {
        if (variables == null) {
            variables = new LinkedHashMap<String, Object>();
        }
        this.variables.put(key, value);
    }

    public Object getVariable(String key) {
        Object value = null;
        // Uses containsKey rather than a null check, so a key stored here with a null value hides
        // the same key in a parent instead of falling through.
        if (variables != null && variables.containsKey(key)) {
            value = variables.get(key);
        } else if (parentContext != null) {
            value = parentContext.getVariable(key);
        }
        return value;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public void append(char ch) {
        if (buffer == null) {
            buffer = new StringBuffer();
        }
        buffer.append(ch);
    }

    /**
     * The buffer is created even for a null or empty string, so after this call toString returns
     * an empty string rather than null.
     */
    public void append(String s) {
        if (buffer == null) {
            buffer = new StringBuffer();
        }
        if (StringUtils.isNullOrEmpty(s) == false) {
            buffer.append(s);
        }
    }

    public int length() {
        return buffer == null ? 0 : buffer.length();
    }

    public boolean isEnable() {
        // Example: if this context's flag is null and the parent's is false, the result is false;
        // if this one is true and the parent's is false, it is true, because a locally set value
        // wins.
        if (enable == null && parentContext != null) {
            return parentContext.isEnable();
        } else {
            return enable == null ? true : enable;
        }
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        String value;
        if (buffer == null) {
            value = null;
        } else {
            value = buffer.toString();
        }
        return value;
    }

    public void clear() {
        buffer.setLength(0);
    }
}

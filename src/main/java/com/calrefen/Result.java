/*
 * Result carries the outcome of an operation: a success flag, an optional message, a numeric code,
 * a typed return value and a list of Error objects. It is also an insertion-ordered map that holds
 * extra named values. toJson writes the fixed fields first, then each non-null map entry, then the
 * errors. fromJson reads these back: known keys go to the fields and any other key is put into the
 * map. Most setters return this so that calls can be chained; setCode does not.
 */
package com.calrefen;

import com.calrefen.javascript.Javascript;
import com.calrefen.javascript.Json;
import com.calrefen.log.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Result<T> extends LinkedHashMap<String, Object> implements
        Json.Serializable {
    private static final long serialVersionUID = 1L;
    public static final String SUCCESS = "success";
    public static final String FAILURE = "failure";

    /**
     * False until a constructor or setter sets it.
     */
    private boolean isSuccess;

    public Result<T> set(boolean isSuccess, String message) {
        this.isSuccess = isSuccess;
        this.message = message;

        return this;
    }

    public Result<T> set(boolean isSuccess, String message, T returnValue) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.returnValue = returnValue;

        return this;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public Result<T> setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
        // Any message set earlier is replaced by "success" or "failure", so a custom message has
        // to be set after this call.
        this.message = isSuccess ? SUCCESS : FAILURE;

        return this;
    }

    private T returnValue;

    public T getReturnValue() {
        return returnValue;
    }

    public Result<T> setReturnValue(T returnValue) {
        this.returnValue = returnValue;

        return this;
    }

    private String message;

    public String getMessage() {
        return message;
    }

    public Result<T> setMessage(String message) {
        this.message = message;

        return this;
    }

    private List<Error> errors;

    public List<Error> getErrors() {
        // Created lazily so that addError never sees null; while it is null, toJson writes no
        // errors array.
        if (errors == null) errors = new ArrayList<Error>();
        return errors;
    }

    public Result<T> addError(Error error) {
        getErrors().add(error);
        return this;
    }

    public Result<T> addError(String function, long line, String message,
                              Exception ex) {
        this.addError(new Error(function, line, message, ex));
        return this;
    }

    private Long code;

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public Result() {
        super();
    }

    public Result(boolean isSuccess) {
        super();
        this.isSuccess = isSuccess;
    }

    public Result(boolean isSuccess, String message) {
        super();
        this.isSuccess = isSuccess;
        this.message = message;
    }

    public Result(boolean isSuccess, String message, T data) {
        super();
        this.isSuccess = isSuccess;
        this.message = message;
        this.returnValue = data;
    }

    /**
     * The array elements are copied into a new list; a null array gives an empty list.
     */
    public Result(boolean isSuccess, String message, Error[] errors) {
        super();
        this.isSuccess = isSuccess;
        this.message = message;
        this.errors = new ArrayList<Error>();
        if (errors != null) for (Error error : errors)
            this.errors.add(error);
    }

    public Result(boolean isSuccess, String message, T data, List<Error> list) {
        super();
        this.isSuccess = isSuccess;
        this.message = message;
        this.returnValue = data;
        // The given list is stored as is, not copied, so later changes to it show up in this
        // result.
        this.errors = list;
    }

    public Result(boolean isSuccess, Long code, String message) {
        super();

        this.isSuccess = isSuccess;
        this.code = code;
        this.message = message;
    }

    @Override
    public String toJson() {
        return toJson(new Json());
    }

    @Override
    public String toJson(Json json) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        // "success" is always written; the code is written as a raw number, and the message and
        // return value go through the given Json serializer. For example, new Result<>(true, 5L,
        // "ok") with put("a", 1) gives {"success" : true,"code" : 5,"message" : …,"a" : …}.
        builder.append("\"success\" : " + isSuccess());
        if (getCode() != null)
            builder.append(String.format(",\"code\" : %s", getCode().toString()));
        if (getMessage() != null)
            builder.append(String.format(",\"message\" : %s",
                    json.serialize(getMessage())));
        if (returnValue != null)
            builder.append(String.format(",\"returnValue\" : %s",
                    json.serialize(getReturnValue())));
        // Map entries with null values are left out, and keys are inserted through %s without
        // escaping.
        if (this.size() > 0) for (Map.Entry<String, Object> item : this.entrySet()) {
            if (item.getValue() != null)
                builder.append(String.format(",\"%s\" : %s", item.getKey(),
                        json.serialize(item.getValue())));
        }

        if (errors != null && errors.size() > 0) {
            builder.append(",\"errors\" : [");
            for (int i = 0; i < errors.size(); i++) {
                // Each Error uses its own toJson, not the Json instance passed in here.
                builder.append(errors.get(i).toJson());
                if (i < errors.size() - 1) builder.append(",");
            }
            builder.append("]");
        }

        builder.append("}");

        return builder.toString();
    }

    @Override
    public String toString() {
        return toJson();
    }

    @Override
    public void fromJson(Javascript.JSObject obj) {
        fromJson(obj, null);
    }

    /**
     * The return value is restored only when clazz is given, so fromJson(obj) leaves it unset.
     * "success" counts as true only for "true" in any case. A non-numeric "code" makes
     * Long.valueOf throw NumberFormatException.
     */
    public void fromJson(Javascript.JSObject obj, Class<?> clazz) {
        if (obj != null && obj instanceof Javascript.Object) {
            Javascript.Object object = (Javascript.Object) obj;
            Json json = new Json();
            for (String key : object.getKeys()) {
                if (SUCCESS.equals(key))
                    setSuccess("true".equalsIgnoreCase((String) object.get(key).cast(String.class)));
                else if ("message".equals(key))
                    setMessage(json.decode((String) object.get(key).cast(String.class)));
                else if ("code".equals(key))
                    setCode(Long.valueOf((String) object.get(key).cast(String.class)));
                else if ("returnValue".equals(key)) {
                    if (clazz != null)
                        setReturnValue((T) object.get(key).cast(clazz));
                } else if ("errors".equals(key)) {
                    Javascript.Array array = (Javascript.Array) object.get(key);
                    if (array != null && array.length() > 0) {
                        // A present, non-empty errors array replaces any existing list; an empty
                        // array leaves the current one in place.
                        errors = new ArrayList<Error>();
                        for (int i = 0; i < array.length(); i++)
                            errors.add((Error) array.get(i).cast(Error.class));
                    }
                } else
                    this.put(key, object.get(key).getValue());
            }
        }
    }

    public static void main(String[] args) {
        // Round-trips a failed result with a Date return value and an extra map entry through JSON
        // and logs the parsed copy.
        Result<Date> result = new Result<Date>(false, "王小明", new Date());
        result.put("test", "abcd");
        String json = result.toJson();
        Result<Date> date = new Result<Date>();
        Json.fromJson(json, date);
        Logger.debug(date);
    }
}

/*
 * Holds an error's target, numeric code, message and exception, and converts to and from JSON
 * through the Json.Serializable methods. Only code and message take part in JSON; target and
 * exception stay in memory.
 */
package com.calrefen;

import com.calrefen.javascript.Javascript;
import com.calrefen.javascript.Json;

import java.io.Serializable;

public class Error implements Json.Serializable, Serializable {

	public Error() {

	}

	public Error(String message) {
		this.message = message;
	}

	public Error(String target, long code, String message) {
		this.target = target;
		this.code = code;
		this.message = message;
	}

	public Error(String target, long code, String message, Exception exception) {
		this.target = target;
		this.code = code;
		this.message = message;
		this.exception = exception;
	}

	public Error(String target, String message) {
		this.target = target;
		this.message = message;
	}

	private String target;

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * Constructors that take no code leave it at ErrorCode.Unknown's value.
	 */
	private long code = ErrorCode.Unknown.getValue();

	public long getCode() {
		return code;
	}

	public void setCode(long code) {
		this.code = code;
	}

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	private Exception exception;

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	@Override
	public String toString() {
		return toJson();
	}

	@Override
	public void fromJson(Javascript.JSObject json) {
		if (json != null && json instanceof Javascript.Object) {
			Javascript.Object obj = (Javascript.Object) json;
			// Input that is not a Javascript.Object is ignored; target and exception are left
			// unchanged.
			long realcode = (Long) obj.get("code").cast(long.class);
			String message = (String) obj.get("message").cast(String.class);
			this.setCode(realcode);
			this.setMessage(message);
		}
	}

	@Override
	public String toJson() {
		return toJson(new Json());
	}

	@Override
	public String toJson(Json json) {
		// The code is always written and the message only when non-null, so code 5 with no message
		// gives {"code" : 5}; the message is written as json.serialize renders it.
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"code\" : " + getCode());
		if (getMessage() != null) {
			sb.append(String.format(",\"message\" : %s", json.serialize(getMessage())));
		}
		sb.append("}");
		return sb.toString();
	}

}

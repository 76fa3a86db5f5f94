/*
 * Callers compare getResult with RESULT_SUCCESS before using getData; the code and message have no
 * setters.
 */
package com.dortanor.library.task;

/**
 * The server's answer envelope: a result code, a message and the payload. Gson fills the fields
 * from the JSON keys {@code result}, {@code msg} and {@code data}.
 */
public class Result<T> {

	/** The result code of a successful call. */
	public static final int RESULT_SUCCESS = 1;

	private int result;
	private String msg;
	private T data;

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}

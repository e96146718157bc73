/*
 * Contract for request inputs that turn their set fields into an HTTP body, with an overload that
 * accepts a list of extra key/value pairs.
 */
package com.my.game.sdk.model;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;

public interface InputBuilder {
	HttpEntity buildEntity() throws UnsupportedEncodingException;
	HttpEntity buildEntity(ArrayList<NameValueObj> partList) throws UnsupportedEncodingException;
	
	/**
	 * Plain mutable key/value pair passed to the buildEntity overload.
	 */
	public static class NameValueObj{
		public String key;
		public String value;

		public NameValueObj(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}
}

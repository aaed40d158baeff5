/*
 * Parses JSON into a class or a generic Type with one shared Gson instance, turning parse errors
 * into null instead of exceptions.
 */
package com.elverio.ib.tools;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson wrapper. Null, empty, "null" and unparseable input all give null.
 */
public class JsonUtils {

	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			return null;
		}
	}

	/**
	 * This overload is for generic targets, such as a list of entities, which a Class can't
	 * express.
	 */
	public static <T> T fromJson(String json, Type type) {
		try {
			return gson.fromJson(json, type);
		} catch (JsonParseException e) {
			return null;
		}
	}
}

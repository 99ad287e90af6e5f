package com.zenbefen.xxgsonlibrary;

/**
 * The SDK's copy of Gson: JSON text to objects, handed to the Gson library.
 */
public class Gson {

    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}

// Stand-in for the Gson copy shaded into the Sinch SDK (com.sinch.gson, not served): hands on to com.google.gson.Gson.
package com.sinch.gson;

public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}

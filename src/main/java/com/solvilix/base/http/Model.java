package com.solvilix.base.http;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The app's one Gson: JSON keys are the snake_case forms of the field names, as the API writes them.
 */
public final class Model {
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    private Model() {
    }

    public static Gson gson() {
        return GSON;
    }
}

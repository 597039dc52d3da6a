/*
 * Turns every response body into the type Retrofit asks for. It first reads the body as a JSON
 * object and checks its numeric code. A code other than 200 makes the call fail with an
 * ApiException, so subscribers get it as an error rather than a bean.
 */
package com.exception.jkao.net;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Parses {"code", "msg", "data"} responses: code 200 gives the bean, any other code an ApiException.
 */
public class CustomGsonConverterFactory extends Converter.Factory {
    private static final int SUCCESS = 200;
    private final Gson gson = new Gson();

    public static CustomGsonConverterFactory create() {
        return new CustomGsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return body -> {
            try {
                JsonObject json = gson.fromJson(body.charStream(), JsonObject.class);
                int code = json.get("code").getAsInt();
                if (code != SUCCESS) {
                    // A response without msg gives an empty message.
                    throw new ApiException(code, json.has("msg") ? json.get("msg").getAsString() : "");
                }
                // The already parsed tree is mapped onto the target type, code and msg included,
                // so a bean that declares those fields gets them too.
                return gson.fromJson(json, type);
            } finally {
                // Closes the body on success and on both failure paths.
                body.close();
            }
        };
    }
}

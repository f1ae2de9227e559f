/*
 * Retrofit converter factory that parses each response body with Gson, in lenient mode, into the
 * declared return type, then closes the body.
 */
package com.alrovo.fanjiaolive.data.net.factory;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter of the pay host's replies (ServiceWenCreator): the body is parsed by Gson as
 * it comes, leniently.
 */
public class BaseGsonWenConverterFactory extends Converter.Factory {

    private final Gson gson;

    public static BaseGsonWenConverterFactory create() {
        return new BaseGsonWenConverterFactory(new Gson());
    }

    private BaseGsonWenConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up once per declared type, and every converted call reuses it.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return value -> {
            JsonReader jsonReader = gson.newJsonReader(value.charStream());
            // Lenient mode accepts input Gson would otherwise reject, such as unquoted names or a
            // bare top-level value.
            jsonReader.setLenient(true);
            try {
                return adapter.read(jsonReader);
            } finally {
                // This runs whether read returns or throws, so the body's stream is released, and
                // a parse error still reaches the caller.
                value.close();
            }
        };
    }
}

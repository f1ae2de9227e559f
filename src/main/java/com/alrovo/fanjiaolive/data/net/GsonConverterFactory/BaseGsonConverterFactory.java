package com.alrovo.fanjiaolive.data.net.GsonConverterFactory;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter of the app's JSON replies: each body is read by BaseGsonResponseBodyConverter,
 * which drops the "data" of replies whose code is not 200 before Gson parses them.
 */
public class BaseGsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    public static BaseGsonConverterFactory create() {
        return new BaseGsonConverterFactory(new Gson());
    }

    private BaseGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new BaseGsonResponseBodyConverter<>(gson, adapter);
    }
}

/*
 * Turns an HTTP response body into a typed object through Gson. The body is read to a string and
 * parsed as a JSON object. When its "code" field is anything but the success value, any "data"
 * member is removed first, so the type adapter never parses error payloads. The adapter then reads
 * the resulting text in lenient mode.
 */
package com.alrovo.fanjiaolive.data.net.GsonConverterFactory;

import com.alrovo.fanjiaolive.data.model.Resource;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class BaseGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    BaseGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String response = value.string();
        // A body that is not a JSON object makes getAsJsonObject throw here, before the try block
        // below can handle anything.
        JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
        // Starts at the error value, so if getAsInt throws, the catch block rewrites "code" as
        // ERROR.
        int code = Resource.ERROR;
        try {
            // drop "data" from error responses so it is not parsed
            if (jsonObject.has("code")) {
                code = jsonObject.get("code").getAsInt();
                if (code != Resource.SUCCESS && jsonObject.has("data")) {
                    jsonObject.remove("data");
                    response = jsonObject.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject.remove("code");
            jsonObject.addProperty("code", code);
            response = jsonObject.toString();
        }

        InputStream inputStream = new ByteArrayInputStream(response.getBytes());
        InputStreamReader new_value = new InputStreamReader(inputStream);

        JsonReader jsonReader = gson.newJsonReader(new_value);

        jsonReader.setLenient(true);

        // The finally block closes the reader, the byte stream and the original body whether or
        // not the adapter throws.
        try {
            return adapter.read(jsonReader);
        } finally {
            new_value.close();
            inputStream.close();
            value.close();
        }
    }
}

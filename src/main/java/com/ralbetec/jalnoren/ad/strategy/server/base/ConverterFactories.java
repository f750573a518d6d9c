/*
 * Builds a Retrofit converter factory that claims only the methods whose @Headers values contain
 * the given class's name and returns null for the rest, so Retrofit moves on to its next factory.
 * For claimed methods, request objects are turned into JSON with Gson, encrypted and sent as the
 * body; responses are read as text, decrypted where possible, then parsed with Gson into the
 * declared type.
 */
package com.ralbetec.jalnoren.ad.strategy.server.base;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.ad.strategy.net.AdApiProvider;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.network.util.EncryptHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.Headers;

/**
 * Converters of the ad API (the methods whose headers name the given header class): bodies are
 * Gson JSON, AES-encrypted with the API key and carried as Base64. A response that is not cipher
 * text (sent with "Content-EncryptType: 0") is read as plain JSON; a String result is the body
 * text as received.
 */
public class ConverterFactories {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/octet-stream");

    public static Converter.Factory create(Class<?> headerClass) {
        // One Gson serves every converter made by this factory; the class name is matched as a
        // substring, so a header naming com.x.AdHeaderExtra also matches the class com.x.AdHeader.
        final Gson gson = new Gson();
        final String typeName = headerClass.getName();
        return new Converter.Factory() {
            @Override
            public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                                  Annotation[] methodAnnotations, Retrofit retrofit) {
                if (!namesHeader(methodAnnotations, typeName)) {
                    return null;
                }
                // Gson picks the adapter from the parameter's declared type; the unchecked cast
                // lets it take the body value as Object.
                final TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
                return value -> RequestBody.create(MEDIA_TYPE,
                        EncryptHelper.encryptWith(EncryptTypeEnum.AES, AdApiProvider.firstDecoded, adapter.toJson(value)));
            }

            @Override
            public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                if (!namesHeader(annotations, typeName)) {
                    return null;
                }
                if (type == String.class) {
                    return ResponseBody::string;
                }
                final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
                return body -> {
                    // The body can be read only once, so this same text is reused as plain JSON
                    // when decryption fails.
                    String text = body.string();
                    String json;
                    try {
                        // Only IllegalArgumentException means plain text; any other exception from
                        // decryption leaves the converter and fails the call.
                        json = EncryptHelper.decryptWith(EncryptTypeEnum.AES, AdApiProvider.firstDecoded, text);
                    } catch (IllegalArgumentException notCipherText) {
                        json = text;
                    }
                    // A JSON parse error also leaves the converter here and becomes the call's
                    // failure.
                    return adapter.fromJson(json);
                };
            }
        };
    }

    private static boolean namesHeader(Annotation[] annotations, String typeName) {
        // Only @Headers annotations count; a method without one, or whose values never contain the
        // name, is declined by both converter methods.
        for (Annotation annotation : annotations) {
            if (annotation instanceof Headers) {
                for (String value : ((Headers) annotation).value()) {
                    if (value.contains(typeName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}

/*
 * Supplies encrypting converters only for Retrofit methods whose @Headers annotation has a value
 * containing the full name of the class given at construction. For those methods, request bodies
 * are serialized with Gson and AES-encrypted, and response bodies are decrypted and then parsed.
 * For every other method both lookups return null, so Retrofit goes on to the next registered
 * converter factory.
 */
package app.recommend.network.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.Headers;

public final class EncryptConverterFactory extends Converter.Factory {
    public final Gson gson;
    public final String typeName;

    public EncryptConverterFactory(Gson gson, Class<?> type) {
        this.gson = gson;
        // Matching is a plain substring test on this full name, so any header value that contains
        // it selects encryption.
        this.typeName = type.getName();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(final Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The request side inspects the method annotations, the response side inspects the
        // annotations Retrofit passes for the response; the first matching header value wins.
        for (Annotation annotation : methodAnnotations) {
            if (annotation instanceof Headers) {
                for (String value : ((Headers) annotation).value()) {
                    if (value.contains(typeName)) {
                        // The adapter is built for the declared body type, so serialization
                        // follows Gson's normal rules for that type.
                        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
                        return new EncryptRequestConverter<>(gson, adapter);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof Headers) {
                for (String value : ((Headers) annotation).value()) {
                    if (value.contains(typeName)) {
                        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
                        return new EncryptResponseConverter<>(adapter);
                    }
                }
            }
        }
        return null;
    }
}

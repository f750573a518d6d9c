/*
 * Reads the whole response body as text, AES-decrypts it with RecommendApi.encryptKey, and parses
 * the decrypted JSON with the Gson adapter chosen by EncryptConverterFactory.
 */
package app.recommend.network.convert;

import com.google.gson.TypeAdapter;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.network.util.EncryptHelper;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class EncryptResponseConverter<T> implements Converter {
    public final TypeAdapter<T> adapter;

    @Override
    public T convert(Object value) throws IOException {
        ResponseBody responseBody = (ResponseBody) value;
        // string() reads the body to the end, so this converter must be the only reader of that
        // body.
        final String responseStr = EncryptHelper.decryptWith(EncryptTypeEnum.AES, RecommendApi.encryptKey, responseBody.string());
        return adapter.fromJson(responseStr);
    }

    public EncryptResponseConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }
}

/*
 * Writes a request object as JSON with the Gson adapter chosen by EncryptConverterFactory,
 * AES-encrypts that text with RecommendApi.encryptKey, and sends the result as an octet-stream
 * body.
 */
package app.recommend.network.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.network.util.EncryptHelper;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

public class EncryptRequestConverter<T> implements Converter {

    public static final MediaType MEDIA_TYPE = MediaType.parse("application/octet-stream;");
    public final Gson gson;
    public final TypeAdapter<T> adapter;

    @Override
    public RequestBody convert(Object value) throws IOException {
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        // The cast is unchecked; value must be of the type the adapter was built for.
        adapter.write(jsonWriter, (T) value);
        // Closing the JsonWriter flushes the OutputStreamWriter into the buffer; without it,
        // characters still held by the writer would be missing from readByteArray.
        jsonWriter.close();
        // The buffer is drained into a string, encrypted, and the bytes of the encrypted text
        // become the body.
        return RequestBody.create(MEDIA_TYPE, EncryptHelper.encryptWith(EncryptTypeEnum.AES, RecommendApi.encryptKey, new String(buffer.readByteArray())).getBytes());
    }

    public EncryptRequestConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }
}

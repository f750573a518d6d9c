/*
 * Logs traffic to the ad and statistics back ends as an OkHttp interceptor. intercept logs the
 * outgoing request, lets the chain proceed, then logs the response and returns it. Only URLs that
 * start with one of the prefixes collected in the constructor are logged. Request bodies, the
 * ClientHeaderInfo request header and response bodies are logged as raw text and then again after
 * CodeAES decoding with AdApiProvider.firstDecoded as the key. Decoded responses are also parsed
 * as JSON. Most decoding and parsing failures are printed and skipped rather than rethrown.
 */
package com.ralbetec.jalnoren.ad.strategy.server.base;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.android.util.CodeAES;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.strategy.net.AdApiProvider;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

public class NetLogInterceptor implements Interceptor {
    // 记录需要拦截的请求
    private List<String> urlPrefixes = new ArrayList<>();

    /**
     * The prefixes are read once here, so the set of logged hosts stays fixed for this
     * interceptor's lifetime. A URL matches by plain string prefix, so any path under either base
     * URL is logged.
     */
    public NetLogInterceptor() {
        urlPrefixes.add(AdApiProvider.getBaseUrl());
        //统计
        urlPrefixes.add(AdApiProvider.getStatsBaseUrl());
    }

    /**
     * The request is logged before proceed, so it is seen as sent. The same Response object is
     * returned, and its body stays readable because logResponse reads only a clone of the buffered
     * body.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        logRequest(request);
        Response response = chain.proceed(request);
        logResponse(response);
        return response;
    }

    /**
     * 解密
     */
    private String decodeBody(String rspContent) {
        // Shared by the header, request body and response paths. The header path keeps the raw
        // text when this returns null or throws. The response path keeps the raw text only when
        // this throws; a null result there is logged as empty data.
        return CodeAES.decode(rspContent, AdApiProvider.firstDecoded);
    }

    /**
     * 记录响应
     */
    private void logResponse(Response response) {
        try {
            // isSuccessful is true only for codes 200 to 299, so failed responses are not logged
            // at all.
            if (response == null || response.request() == null || !response.isSuccessful() ||
                    response.request().url() == null) {
                return;
            }
            String requestUrl = response.request().url().url().toString();
            boolean match = false;
            // The loop sets match when any prefix fits. A URL outside every prefix returns before
            // any header or body work.
            for (String prefix : urlPrefixes) {
                if (requestUrl.startsWith(prefix)) {
                    match = true;
                }
            }
            if (!match) {
                return;
            }
            // ClientHeaderInfo is read from the request, not the response. Decoding is tried
            // first, and the raw value is kept when decoding returns null or throws. A missing
            // header leaves jsonStr null.
            String clientHeaderInfo = response.request().headers().get("ClientHeaderInfo");
            TreeMap result = null;
            String jsonStr = clientHeaderInfo;
            try {
                if (!TextUtils.isEmpty(clientHeaderInfo)) {
                    try {
                        String decodeResult = decodeBody(clientHeaderInfo);
                        if (decodeResult != null) {
                            jsonStr = decodeResult;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // TreeMap orders keys, so the logged header JSON lists its fields sorted by name.
                // If the text is not a flat string-to-string JSON object, the exception leaves
                // result null and the text is logged as is.
                result = new Gson().fromJson(jsonStr, new TypeToken<TreeMap<String, String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The copies into new locals exist because lambdas may only capture effectively final
            // variables.
            if (result == null) {
                String rawHeaders = jsonStr;
                LogUtil.i("Net", () -> describeRawHeaders(rawHeaders));
            } else {
                TreeMap finalResult = result;
                LogUtil.i("Net", () -> describeHeaders(finalResult));
            }
            ResponseBody responseBody = response.body();
            long contentLength = responseBody.contentLength();
            BufferedSource source = responseBody.source();
            try {
                // Requesting Long.MAX_VALUE bytes loads the whole body into the source's buffer
                // without consuming it. An IOException here is printed, and logging goes on with
                // whatever was buffered.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
            } catch (IOException e) {
                e.printStackTrace();
            }
            Buffer buffer = source.buffer();
            // UTF-8 is the default, replaced by the content type's charset when one is declared,
            // and restored when the type has none.
            Charset charset = Charset.forName("UTF-8");
            MediaType mediaType = responseBody.contentType();
            String type = "";
            if (mediaType != null) {
                charset = mediaType.charset();
                if (charset == null) {
                    charset = Charset.forName("UTF-8");
                }
                type = mediaType.type();
            }
            // contentLength is -1 when the length is unknown, for example with chunked bodies, and
            // that still passes. Only an explicit length of 0 skips body logging.
            if (contentLength != 0) {
                // Reading from a clone leaves the original buffer intact, so the caller can still
                // read the body after this returns.
                String respStr = buffer.clone().readString(charset);
                if (!TextUtils.isEmpty(respStr)) {
                    LogUtil.i("Net", () -> describeResponseBody(respStr));
                    // Content-EncryptType is taken from the response headers. Only the exact value
                    // "0" skips decoding; a missing header means the body is decoded. If decoding
                    // throws, the raw text is parsed as JSON instead. If it returns null or empty,
                    // an error line is logged.
                    if (!"0".equals(response.headers().get("Content-EncryptType"))) {
                        String dataRespStrResult = respStr;
                        try {
                            String decodeResult = decodeBody(respStr);
                            dataRespStrResult = decodeResult;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String dataRespStr = dataRespStrResult;
                        if (TextUtils.isEmpty(dataRespStr)) {
                            LogUtil.e("Net", () -> describeEmptyResponse());
                        } else {
                            try {
                                // Text that is not a JSON object throws here and is only printed,
                                // so no decoded line appears.
                                JSONObject jsonObject = new JSONObject(dataRespStr);
                                LogUtil.i("Net", () -> describeDecodedResponse(jsonObject));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    /**
     * 记录请求对象
     */
    private void logRequest(Request request) {
        try {
            // A null request or URL returns early without logging.
            if (request == null || request.url() == null || request.url().url() == null) {
                return;
            }
            String requestUrl = request.url().url().toString();
            boolean match = false;
            for (String prefix : urlPrefixes) {
                if (requestUrl.startsWith(prefix)) {
                    match = true;
                }
            }
            if (!match) {
                return;
            }
            LogUtil.i("Net", () -> describeUrl(request));
            LogUtil.i("Net", () -> describeMethod(request));
            // An IOException from body logging is caught below with the other exceptions, so it
            // ends logging but does not stop the call.
            logRequestBody(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 记录请求体
     *
     * @throws IOException
     */
    private void logRequestBody(Request request) throws IOException {
        RequestBody requestBody = request.body();
        if (requestBody == null) {
            return;
        }
        // The body is written into a separate Buffer so its text can be read here.
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        Charset charset = null;
        String type = null;
        MediaType mediaType = requestBody.contentType();
        if (mediaType != null) {
            charset = mediaType.charset();
            type = mediaType.type();
        }
        // type() is the top-level type, so any multipart/... body, such as a file upload, is
        // summarised instead of dumped.
        if ("multipart".equals(type)) {
            LogUtil.i("Net", () -> describeFileBody());
            return;
        }
        String bodyStr = buffer.readString(charset == null ? Charset.forName("UTF-8") : charset);
        LogUtil.i("Net", () -> describeBody(bodyStr));
        if (!TextUtils.isEmpty(bodyStr)) {
            // Decoding is tried on every non-empty body, whether or not it is encrypted. A failed
            // decode prints the exception and logs no decoded line.
            try {
                String decodeResult = decodeBody(bodyStr);
                LogUtil.i("Net", () -> describeDecodedBody(decodeResult));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The describe helpers only build message strings from their arguments. The logging lambdas
     * call them.
     */
    private static String describeEmptyResponse() {
        return "Response wrong,data is empty";
    }

    private static String describeRawHeaders(String header) {
        return "Heads ClientHeaderInfo: " + header;
    }

    private static String describeHeaders(TreeMap header) {
        return "Heads ClientHeaderInfo: " + new Gson().toJson(header);
    }

    private static String describeDecodedBody(String decodeBody) {
        return "Body decode: " + decodeBody;
    }

    private static String describeFileBody() {
        return "Body is file";
    }

    private static String describeDecodedResponse(JSONObject response) {
        return "Response decode: " + response;
    }

    private static String describeBody(String body) {
        return "Body: " + body;
    }

    private static String describeResponseBody(String body) {
        return "Response: " + body;
    }

    private static String describeMethod(Request request) {
        return "Method: " + request.method();
    }

    private static String describeUrl(Request request) {
        return "Url   : " + request.url().url().toString();
    }

}

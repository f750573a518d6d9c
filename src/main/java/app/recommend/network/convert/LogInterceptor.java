/*
 * OkHttp interceptor that logs requests and successful responses, but only for URLs that start
 * with the recommends, stats or AGD data URL taken from RecommendApi when it is built. Request
 * bodies are logged as sent and again after an attempted AES decode. For responses it decodes the
 * ClientHeaderInfo header of the request into a sorted map. It prints the body decrypted unless
 * the Content-EncryptType header is "0". The body is read through a clone of the buffered source,
 * so the response passed on keeps its content.
 */
package app.recommend.network.convert;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralbetec.android.util.CodeAES;
import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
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

/**
 * <pre>
 *     desc   : 日志拦截器
 * </pre>
 */
public class LogInterceptor implements Interceptor {
    /**
     * Filled once in the constructor, so later changes to demo, debug or HTTP mode do not change
     * which URLs are logged.
     */
    public final List<String> allowedPrefixes = new ArrayList<>();

    public final void logRequestBody(Request request) throws IOException {
        RequestBody body = request.body();
        if (body == null) {
            return;
        }
        // The body is copied into a local buffer so it can be read as text.
        Buffer buffer = new Buffer();
        body.writeTo(buffer);

        Charset charset = null;
        String type = null;
        MediaType mediaType = body.contentType();
        if (mediaType != null) {
            charset = mediaType.charset();
            type = mediaType.type();
        }
        // Multipart
        if ("multipart".equals(type)) {
            WMRLog.i("WMR_请求", "Body is file");
            return;
        }
        // Multipart bodies are only noted as a file above. Other bodies are read in the content
        // type's charset, or in UTF-8 when the type is missing or has no charset.
        String bodyStr = buffer.readString(charset == null ? StandardCharsets.UTF_8 : charset);

        WMRLog.i("WMR_请求", "Body: " + bodyStr);
        if (!TextUtils.isEmpty(bodyStr)) {
            try {
                // Bodies built by EncryptRequestConverter are encrypted, so this shows the plain
                // JSON; on a plain body the decode throws and is only printed.
                String bodyStr2 = CodeAES.decode(bodyStr, RecommendApi.encryptKey);
                WMRLog.i("WMR_请求", "Body decode: " + bodyStr2);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        /////////////////////////////////////////////////////////////////////////////////////////
        // 打印请求日志
        /////////////////////////////////////////////////////////////////////////////////////////

        if (request != null) {
            //只检查以特定前缀开头的请求
            boolean match = false;
            // A failure while logging the request is printed and the call still proceeds.
            try {
                String url = request.url().url().toString();
                for (String allowedPrefix : allowedPrefixes) {
                    if (url.startsWith(allowedPrefix)) {
                        match = true;
                        break;
                    }
                }

                if (match) {
                    //请求信息
                    WMRLog.i("WMR_请求", "Url   : " + request.url().url().toString());
                    WMRLog.i("WMR_请求", "Method   : " + request.method());

                    // 打印请求参数
                    logRequestBody(request);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        /////////////////////////////////////////////////////////////////////////////////////////
        // 获取响应
        /////////////////////////////////////////////////////////////////////////////////////////
        Response response = chain.proceed(request);

        /////////////////////////////////////////////////////////////////////////////////////////
        // 打印响应日志
        /////////////////////////////////////////////////////////////////////////////////////////
        if (response != null && response.isSuccessful()) {
            try {
                // 只检查以特定前缀开头的请求
                boolean match = false;
                // Unlike the request check, this loop has no break, but it gives the same match
                // result.
                String url = response.request().url().url().toString();
                for (String allowedPrefix : allowedPrefixes) {
                    if (url.startsWith(allowedPrefix)) {
                        match = true;
                    }
                }
                if (match) {
                    // 请求头信息
                    TreeMap<String, String> headerInfo = null;
                    // Taken from the request attached to the response; if it decodes, the decoded
                    // text replaces it, otherwise the raw text is parsed.
                    String headerInfoSrc = response.request().headers().get("ClientHeaderInfo");
                    try {
                        if (!TextUtils.isEmpty(headerInfoSrc)) {
                            try {
                                String headerInfoSrcDecode = CodeAES.decode(headerInfoSrc, RecommendApi.encryptKey);
                                if (headerInfoSrcDecode != null) {
                                    headerInfoSrc = headerInfoSrcDecode;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        Gson gson = new Gson();
                        // Parsed into a TreeMap so keys print in sorted order; if parsing fails,
                        // headerInfo stays null and the raw header text is logged instead.
                        headerInfo = gson.fromJson(headerInfoSrc, new TreeMapTypeToken().getType());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (headerInfo == null) {
                        WMRLog.i("WMR_请求", "Heads ClientHeaderInfo: " + (headerInfoSrc));
                    } else {
                        WMRLog.i("WMR_请求", "Heads ClientHeaderInfo: " + new Gson().toJson(headerInfo));
                    }

                    ResponseBody body = response.body();
                    // An unknown length is reported as -1 and still passes the != 0 check below;
                    // only a declared zero length skips body logging.
                    long contentLength = body.contentLength();
                    BufferedSource source = body.source();
                    try {
                        // Asks the source to buffer the whole body; a read error is only printed,
                        // and logging goes on with whatever is buffered.
                        source.request(Long.MAX_VALUE); // Buffer the entire body.
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    Buffer buffer = source.buffer();
                    Charset charset = Charset.forName("UTF-8");
                    MediaType contentType = body.contentType();
                    if (contentType != null) {
                        Charset charset2 = contentType.charset();
                        if (charset2 != null) {
                            charset = charset2;
                        }
                        contentType.type();
                    }

                    if (contentLength != 0) {
                        // Reading from a clone leaves the source's buffer untouched, so the
                        // converters later in the chain still get the full body.
                        String bodyStr = buffer.clone().readString(charset);

                        // 非空判断
                        if (TextUtils.isEmpty(bodyStr)) {
                            return response;
                        }
                        String bodyStr2;
                        // Only the value "0" is treated as plain text; any other value or a
                        // missing header leads to a decrypt attempt that falls back to the raw
                        // text if it throws.
                        if ("0".equals(response.headers().get("Content-EncryptType"))) {
                            // 数据未加密
                            bodyStr2 = bodyStr;
                        } else {
                            // 显示解密数据
                            try {
                                bodyStr2 = CodeAES.decode(bodyStr, RecommendApi.encryptKey);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                bodyStr2 = bodyStr;
                            }
                        }

                        if (TextUtils.isEmpty(bodyStr2)) {
                            WMRLog.i("WMR_请求", "Response wrong,data is empty");
                        } else {
                            try {
                                // Wrapping in JSONObject logs only text that is a JSON object;
                                // anything else throws and is only printed.
                                WMRLog.i("WMR_请求", "Response decode: " + new JSONObject(bodyStr2));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Error error) {
                error.printStackTrace();
            }
        }

        return response;
    }

    //初始化需要记录日志的前缀
    public LogInterceptor() {
        // Prefixes come from RecommendApi's URL getters at construction time: recommends, stats
        // and AGD data.
        allowedPrefixes.add(RecommendApi.getRecommendsUrl());
        allowedPrefixes.add(RecommendApi.getStatsUrl());
        allowedPrefixes.add(RecommendApi.getAgdDataUrl());
    }

}

/*
 * Stand-in for the maker's base library class com.mobile.client.HttpExecutor (not available here):
 * sends an HttpRequest with Apache httpclient 4.5 and hands back the raw response; the caller
 * reads (and so releases) the entity. encryptPayload is the payload encoding the maker's servers
 * take: here the JSON text as Base64, which the matching stand-in server decodes.
 */
package com.mobile.client;

import android.util.Base64;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.Charset;

public final class HttpExecutor {

    private static final RequestConfig CONFIG = RequestConfig.custom()
            .setConnectTimeout(30000).setSocketTimeout(60000).build();
    private static final CloseableHttpClient CLIENT = HttpClients.custom()
            .setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
            .setDefaultRequestConfig(CONFIG).build();

    /** What execute got back. */
    public static final class Result {
        public final HttpResponse response;

        Result(HttpResponse response) {
            this.response = response;
        }
    }

    private final HttpRequest request;

    HttpExecutor(HttpRequest request) {
        this.request = request;
    }

    public Result execute() throws IOException {
        HttpUriRequest method;
        if (request.body == null) {
            method = new HttpGet(request.url);
        } else {
            HttpPost post = new HttpPost(request.url);
            post.setEntity(new StringEntity(request.body, ContentType.create("text/plain", "UTF-8")));
            method = post;
        }
        return new Result(CLIENT.execute(method));
    }

    public static String encryptPayload(JSONObject payload) {
        return Base64.encodeToString(payload.toString().getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}

/*
 * Lazily builds one Retrofit client with a Gson converter and creates PersonalAPI proxies from it;
 * endpoint paths resolve against the base URL ending in /rest/.
 */
package com.ixnebex.iyoumi.server;

import com.ixnebex.iyoumi.server.api.PersonalAPI;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * Retrofit的接口，路径相对于/rest/
 */
public class HttpServer {
    private static final String BASE_URL = "http://www.school-app.example/rest/";
    private static Retrofit retrofit;

    private static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofit;
    }

    public static PersonalAPI getPersonalAPI() {
        // Each call creates a new proxy, but all of them share the same underlying Retrofit
        // instance.
        return getRetrofit().create(PersonalAPI.class);
    }
}

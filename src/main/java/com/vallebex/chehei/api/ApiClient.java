package com.vallebex.chehei.api;

import com.vallebex.chehei.config.AppConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the ApiService for a base URL such as "https://api.example/pjms/" (it must end with "/").
 * Replies are parsed by Gson into the beans and come as RxJava 2 Observables; the callers build
 * and sign the bodies themselves. AppConfig.serverUrl, when set, replaces the scheme and host.
 */
public class ApiClient {

    public static ApiService getService(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(AppConfig.resolveUrl(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static ApiService create(String baseUrl) {
        return getService(baseUrl);
    }

    public static ApiService getApi(String baseUrl) {
        return getService(baseUrl);
    }
}

/*
 * The live API client's own interceptor. The requests already carry every common parameter and
 * header when they reach it (BaseApiClient builds them), so it hands each one on unchanged.
 */
package com.kwai.gzone.live.opensdk.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

class ApiInterceptor implements Interceptor {
  @Override
  public Response intercept(Chain chain) throws IOException {
    return chain.proceed(chain.request());
  }
}

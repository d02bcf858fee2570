/*
 * Lets each HTTPS request choose its own SSL socket factory. The outer interceptor uses reflection
 * to reach the chain's interceptor list and inserts an SslSocketInterceptor right after
 * RetryAndFollowUpInterceptor. That inner interceptor runs after RetryAndFollowUpInterceptor has
 * set up the stream allocation, and it swaps the factory on the connection's address.
 */
package com.kwai.gzone.live.opensdk.api;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import com.kwai.gzone.live.opensdk.network.SslHelper;
import com.yxcorp.utility.reflect.ReflectUtils;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;
import okhttp3.internal.http.RetryAndFollowUpInterceptor;

class SslHostInterceptor implements Interceptor {
  /**
   * Hosts in this list get SslHelper's plain TLS factory; every other host gets the certified
   * factory.
   */
  private static final List<String> sslHosts = Arrays.asList(
      "apissl.videoapp.example",
      "apissl.apiservice.example",
      "apissl.streamco.example",
      "push.videoapp.example",
      "push.apiservice.example",
      "live.streamco.example",
      "mock.corp.streamco.example");

  @Override
  public Response intercept(Chain chain) throws IOException {
    insertSslInterceptor(chain, chain.request().url());
    // Proceeds with the unchanged request; the interceptor inserted above acts later in this same
    // chain.
    return chain.proceed(chain.request());
  }

  class SslSocketInterceptor implements Interceptor {
    final HttpUrl url;

    SslSocketInterceptor(HttpUrl url) {
      this.url = url;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
      RealInterceptorChain realChain = (RealInterceptorChain) chain;
      String standardSsl = chain.request().header("Standard-SSL");
      // A Standard-SSL request header equal to true, in any letter case, forces the plain TLS
      // factory whatever the host.
      boolean useStandardSsl = "true".equalsIgnoreCase(standardSsl);
      if (url.isHttps()) {
        SSLSocketFactory sslSocketFactory;
        if (useStandardSsl) {
          sslSocketFactory = SslHelper.createTlsSocketFactory();
        } else {
          sslSocketFactory = selectSslFactory(url.host());
        }
        // A null factory leaves the address's existing factory in place.
        if (sslSocketFactory != null) {
          // swap the socket factory of the connection's address via reflection
          ReflectUtils.setField(realChain.streamAllocation().address, "sslSocketFactory", sslSocketFactory);
        }
      }

      return chain.proceed(chain.request());
    }
  }

  // Inserts an SslSocketInterceptor right after RetryAndFollowUpInterceptor in the chain's interceptor list
  private void insertSslInterceptor(Chain chain, HttpUrl url) {
    if (!url.isHttps()) {
      return;
    }
    // Returns without change if the field is absent or no RetryAndFollowUpInterceptor is found, so
    // the request keeps its default factory.
    List<Interceptor> interceptors = (List<Interceptor>) ReflectUtils.getField(chain, "interceptors");
    if (interceptors == null) {
      return;
    }
    int index = -1;
    for (int i = 0; i < interceptors.size(); i++) {
      Interceptor interceptor = interceptors.get(i);
      if (interceptor instanceof RetryAndFollowUpInterceptor) {
        index = i;
        break;
      }
    }
    if (index == -1) {
      return;
    }
    SslSocketInterceptor interceptor = new SslSocketInterceptor(url);
    interceptors.add(index + 1, interceptor);
  }

  private synchronized SSLSocketFactory selectSslFactory(String host) {
    if (sslHosts.contains(host)) {
      return SslHelper.createTlsSocketFactory();
    } else {
      return SslHelper.createCertifiedSocketFactory();
    }
  }
}

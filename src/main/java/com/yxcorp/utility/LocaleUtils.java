/*
 * The device's language as the servers expect it, e.g. "zh-cn" or "en-us".
 */
package com.yxcorp.utility;

import java.util.Locale;

public class LocaleUtils {
  public static String getLanguage() {
    Locale locale = Locale.getDefault();
    String language = locale.getLanguage().toLowerCase(Locale.US);
    String country = locale.getCountry().toLowerCase(Locale.US);
    return country.isEmpty() ? language : language + "-" + country;
  }
}

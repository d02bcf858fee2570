/*
 * Platform that a share goes to.
 */
package com.kwai.opensdk.kwaishare;

public enum SharePlatform {
    KWAI
}

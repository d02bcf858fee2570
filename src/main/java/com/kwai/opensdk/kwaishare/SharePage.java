/*
 * Page of the platform's app that a share opens.
 */
package com.kwai.opensdk.kwaishare;

public enum SharePage {
    KWAI_EDITOR
}

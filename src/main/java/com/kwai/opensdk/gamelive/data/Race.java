/*
 * Race settings of a live stream's long connection, passed through from the push config.
 */
package com.kwai.opensdk.gamelive.data;

public class Race {
}

/*
 * The server's answer to a stop push request.
 */
package com.kwai.opensdk.gamelive.data;

public class QLivePushEndInfo {
}

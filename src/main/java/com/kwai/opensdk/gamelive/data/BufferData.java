/*
 * One RGBA frame that the game hands over itself.
 */
package com.kwai.opensdk.gamelive.data;

public class BufferData {
    public byte[] data;
    public int width;
    public int height;
}

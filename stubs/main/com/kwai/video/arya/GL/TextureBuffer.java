/*
 * Stand-in for the native engine's GL texture frame (Arya, not rebuilt); carried only as a type.
 */
package com.kwai.video.arya.GL;

public class TextureBuffer {
}

/*
 * Stand-in for the JNI bridge into the game's Lua engine (the engine is not rebuilt). A chunk sent
 * to a script handler is printed with its handler and kept, so the example and the tests can read
 * what the script would have received.
 */
package com.elvivo.core;

import android.os.Environment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SYNative {
    /** Every chunk delivered so far, in order. */
    public static final List<String> chunks = new CopyOnWriteArrayList<>();

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Hands a Lua chunk to the script function registered under handler. */
    public static void callLuaFunctionWithString(int handler, String chunk) {
        System.out.println("lua[" + handler + "] <- " + chunk);
        chunks.add(chunk);
    }
}

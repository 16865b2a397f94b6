package de.selvavex.app.json;

import de.selvavex.app.interfaces.JSON;

/**
 * Keeps the given array itself, not a copy, and getBytes returns that same array.
 */
public class MyByteArray implements JSON {

    private byte[] bytes;

    public MyByteArray(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}

/*
 * Holds a buffer and byte count; message decodes only the first bytes entries with the platform
 * default charset.
 */
package com.telnetra.bluetooth;

public class BtMsgReadEvent{
    public byte[] buffer;
    public int bytes;
    public String message;

    public BtMsgReadEvent(int bytes, byte[] buffer) {
        this.buffer = buffer;
        this.bytes = bytes;
        this.message = new String(buffer, 0, bytes);
    }
}

// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose service needs its native library and Tencent's servers:
// an in-process replacement (see V2TIMManager).
package com.tencent.imsdk.message;

public class CustomElement extends MessageBaseElement {
    private final byte[] data;
    private final String description;
    private final byte[] extension;

    public CustomElement(byte[] data, String description, byte[] extension) {
        this.data = data;
        this.description = description;
        this.extension = extension;
    }

    public byte[] getData() {
        return data;
    }

    public String getDescription() {
        return description;
    }

    public byte[] getExtension() {
        return extension;
    }
}

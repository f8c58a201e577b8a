package com.quavovo.hsing.model;

/** The answer to a voice-bottle upload; the uploader only checks that it succeeded. */
public class UploadVoiceItem {
}

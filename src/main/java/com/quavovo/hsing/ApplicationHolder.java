package com.quavovo.hsing;

public class ApplicationHolder {
    /**
     * Read once when this class loads, so it is null if loaded before the Application constructor
     * runs.
     */
    public static final ArbChatApplication application = ArbChatApplication.instance;
    /** The same application, for the callers that read it by this name. */
    public static final ArbChatApplication context = application;
}

/*
 * Lazily created singleton of the BaseSPUtil store named "mufish", built from the application
 * singleton. The volatile field lets the double-checked creation hand a fully built instance to
 * other threads.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.ArbChatApplication;

public class PublicSPUtil extends BaseSPUtil{

    public static volatile PublicSPUtil instance;
    public static PublicSPUtil getInstance(){
        if (instance == null){
            synchronized (PublicSPUtil.class){
                if (instance == null){
                    instance = new PublicSPUtil(ArbChatApplication.instance);
                }
            }
        }
        return instance;
    }
    public PublicSPUtil(ArbChatApplication app) {
        super(app);
    }

    @Override
    public String getStoreName() {
        return "mufish";
    }

}

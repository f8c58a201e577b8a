/*
 * Called by LoginEventDispatcher.dispatchLoginEvent with its raw status, code and config.
 */
package com.quavovo.hsing.event;

public interface ILoginEvent {
    /**
     * 登陆结果回调
    * */
    void onLoginResult(int type, int errorCode, String config);
}

/*
 * Replays a showErrorToast call on the main thread when that call was first made on a worker
 * thread.
 */
package com.quavovo.hsing.utils.net;

class ErrorToastTask implements Runnable {

    private final String action;
    private final int resCode;
    private final String message;
    private final boolean encrypt;

    public ErrorToastTask(String action, int resCode, String message, boolean encrypt) {
        this.action = action;
        this.resCode = resCode;
        this.message = message;
        this.encrypt = encrypt;
    }

    @Override
    public final void run() {
        String message = this.message;
        // The encrypt flag is passed through as showErrorToast's showError argument.
        boolean encrypt = this.encrypt;
        HttpsUtils.showErrorToast(action, resCode, message, encrypt);
    }
}

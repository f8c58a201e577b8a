/*
 * Running this task always throws a NullPointerException reading "no photo need delete".
 */
package com.quavovo.hsing.task;

public class DeletePhotoTask implements Runnable {

    @Override
    public final void run() {
        throw new NullPointerException("no photo need delete");
    }
}

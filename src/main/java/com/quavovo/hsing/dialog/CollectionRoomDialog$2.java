/*
 * Runnable that dismisses the collection reminder dialog; the dialog posts it with a delay so that
 * it closes on its own.
 */
package com.quavovo.hsing.dialog;

class CollectionRoomDialog$2 implements Runnable {
    public final CollectionRoomDialog dialog;

    public CollectionRoomDialog$2(CollectionRoomDialog collectionRoomDialog) {
        this.dialog = collectionRoomDialog;
    }

    @Override
    public void run() {
        this.dialog.dismiss();
    }
}

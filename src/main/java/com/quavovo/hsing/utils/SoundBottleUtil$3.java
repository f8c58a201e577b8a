/*
 * Response handler for the upload request. It tells every callback the outcome, then clears the
 * uploading flag so the next upload may start.
 */
package com.quavovo.hsing.utils;

import com.telletor.dynamic.entity.DynamicPublishRes;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.Iterator;

class SoundBottleUtil$3 extends OnHttpsListener<BaseRes<DynamicPublishRes>> {
    public final SoundBottleUtil owner;

    public SoundBottleUtil$3(SoundBottleUtil owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onFailure(int resCode, String resData, int requestCode, Object tag) {
        Iterator it = owner.callbacks.iterator();
        while (it.hasNext()) {
            ((SoundBottleUtil.OnSoundBottleCallback) it.next()).onPublished(false, null);
        }
        // Cleared under the same lock that SoundBottleUtil$1 checks.
        synchronized (owner.uploading) {
            owner.uploading.set(false);
        }
    }

    @Override
    public void onResult(int resCode, BaseRes<DynamicPublishRes> resData, int requestCode, Object tag) {
        DynamicItem dynamicItem;
        // Success is reported even when response_data or info is missing; the item is then null.
        try {
            dynamicItem = resData.response_data.info;
        } catch (Exception e) {
            dynamicItem = null;
        }
        Iterator it = owner.callbacks.iterator();
        while (it.hasNext()) {
            ((SoundBottleUtil.OnSoundBottleCallback) it.next()).onPublished(true, dynamicItem);
        }
        synchronized (owner.uploading) {
            owner.uploading.set(false);
        }
        // Only the success path empties the dynamic folder of compressed photos; after a failure
        // they stay on disk.
        ThreadPool.getInstance().shortExecutor.execute(new SoundBottleUtil$3$1());
    }

}

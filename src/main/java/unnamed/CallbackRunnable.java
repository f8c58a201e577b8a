package unnamed;

import androidx.core.content.res.ResourcesCompat;

import com.telletor.kroom.ui.DrawGiftControl;

/**
 * Deferred call with one int argument. Kind 0 passes it to the font callback as a failed retrieval, and any other
 * kind shows the draw view with it.
 */
public final class CallbackRunnable implements Runnable {

    public final int kind;

    public final Object target;

    public final int value;

    /**
     * Constructor order is target, value, kind.
     */
    public CallbackRunnable(Object obj, int i, int i2) {
        this.kind = i2;
        this.target = obj;
        this.value = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        int i2 = this.value;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((ResourcesCompat.FontCallback) obj).onFontRetrievalFailed(i2);
                return;
            default:
                DrawGiftControl.showDrawView((DrawGiftControl) obj, i2);
                return;
        }
    }
}

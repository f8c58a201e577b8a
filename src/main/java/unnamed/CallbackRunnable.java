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
    public CallbackRunnable(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        int value = this.value;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((ResourcesCompat.FontCallback) target).onFontRetrievalFailed(value);
                return;
            default:
                DrawGiftControl.showDrawView((DrawGiftControl) target, value);
                return;
        }
    }
}

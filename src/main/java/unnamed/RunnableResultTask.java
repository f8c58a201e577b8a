package unnamed;

import java.util.concurrent.Callable;

/**
 * Adapts a Runnable to a Callable that returns the stored result once the runnable finishes. Both
 * kinds behave identically.
 */
public final class RunnableResultTask implements Callable {

    public final int kind;

    public final Runnable runnable;

    public final Object result;

    public RunnableResultTask(Runnable runnable, Object obj, int i) {
        this.kind = i;
        this.runnable = runnable;
        this.result = obj;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        int i = this.kind;
        Object obj = this.result;
        Runnable runnable = this.runnable;
        switch (i) {
            case 0:
                runnable.run();
                return obj;
            default:
                runnable.run();
                return obj;
        }
    }
}

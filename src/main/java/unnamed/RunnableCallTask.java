/*
 * Adapts a Runnable to a Callable that returns null once the runnable finishes. Both kinds act the
 * same, and any exception from run propagates out of call.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class RunnableCallTask implements Callable {

    public final int kind;

    public final Runnable runnable;

    public RunnableCallTask(Runnable runnable, int kind) {
        this.kind = kind;
        this.runnable = runnable;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        int kind = this.kind;
        Runnable runnable = this.runnable;
        switch (kind) {
            case 0:
                runnable.run();
                return null;
            default:
                runnable.run();
                return null;
        }
    }
}

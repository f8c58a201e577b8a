/*
 * Adapts a Runnable to a Callable that runs it and then returns the result fixed at construction,
 * which may be null; the kind value does not change the behavior.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class RunnableResultTask implements Callable {

    public final int kind;

    public final Runnable runnable;

    public final Object result;

    public RunnableResultTask(Runnable runnable, Object result, int kind) {
        this.kind = kind;
        this.runnable = runnable;
        this.result = result;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        int kind = this.kind;
        Object result = this.result;
        Runnable runnable = this.runnable;
        switch (kind) {
            case 0:
                // The result is returned only if run completes normally; an exception skips it.
                runnable.run();
                return result;
            default:
                runnable.run();
                return result;
        }
    }
}

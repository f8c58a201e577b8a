/*
 * Supplies null for kind 0 and the shared empty set for any other kind.
 */
package unnamed;

import com.google.firebase.inject.Provider;

import java.util.Collections;

public final class EmptySetProvider implements Provider {
    public final int kind;

    @Override // com.google.firebase.inject.Provider
    public final Object get() {
        switch (this.kind) {
            case 0:
                return null;
            default:
                // The returned set is immutable; adding to it throws
                // UnsupportedOperationException.
                return Collections.emptySet();
        }
    }

    public EmptySetProvider(int kind) {
        this.kind = kind;
    }
}

/*
 * Acts as a Firebase component factory whose int selector decides what create builds from the
 * container. Kind 0 assembles a heartbeat controller from the context, the app's d(), the consumer
 * set, the user-agent publisher and an executor. Kind 1 delegates to the performance registrar,
 * and any other value delegates to the remote-config registrar. The qualified key given at
 * construction is passed through to whichever branch runs.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Qualified;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;
import com.google.firebase.heartbeatinfo.HeartBeatConsumer;
import com.google.firebase.perf.FirebasePerfRegistrar;
import com.google.firebase.platforminfo.UserAgentPublisher;
import com.google.firebase.remoteconfig.RemoteConfigRegistrar;

import java.util.concurrent.Executor;

public final class ComponentDispatcher implements ComponentFactory {
    public final int kind;
    public final Qualified key;

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        switch (this.kind) {
            case 0:
                // Dependencies are resolved when create is called, not when the factory is built.
                // The executor is looked up by the stored qualified key, so one factory class can
                // serve different executor qualifiers.
                Context context = (Context) componentContainer.a(Context.class);
                Qualified qualified = this.key;
                return new DefaultHeartBeatController(context, ((FirebaseApp) componentContainer.a(FirebaseApp.class)).d(), componentContainer.f(HeartBeatConsumer.class), componentContainer.c(UserAgentPublisher.class), (Executor) componentContainer.e(qualified));
            case 1:
                return FirebasePerfRegistrar.b(this.key, componentContainer);
            default:
                return RemoteConfigRegistrar.a(this.key, componentContainer);
        }
    }

    public ComponentDispatcher(Qualified qualified, int i) {
        this.kind = i;
        this.key = qualified;
    }
}

// Stand-in for TheMVP (com.kymjs.frame), which no registry serves.
package com.kymjs.frame.presenter;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.kymjs.frame.view.IDelegate;

/**
 * An activity that takes its view from the delegate that {@link #createDelegate()} creates: it shows the delegate's root
 * view, keeps its toolbar (whose navigation button goes back), lets it find its widgets, then binds the listeners.
 */
public abstract class ActivityPresenter<T extends IDelegate> extends AppCompatActivity {
    public T viewDelegate;
    public Toolbar toolbar;
    public final View.OnClickListener navigationListener = v -> onBackPressed();

    public abstract IDelegate createDelegate();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate = (T) createDelegate();
        viewDelegate.create(getLayoutInflater(), null, savedInstanceState);
        setContentView(viewDelegate.getRootView());
        toolbar = viewDelegate.getToolbar();
        if (toolbar != null) toolbar.setNavigationOnClickListener(navigationListener);
        viewDelegate.initWidget();
        bindEvenListener();
    }

    protected void bindEvenListener() {
    }
}

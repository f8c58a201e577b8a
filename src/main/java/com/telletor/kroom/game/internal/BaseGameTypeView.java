/*
 * Abstract base for the game-type views that keeps the room view, host frame layout and seat
 * adapter in public final fields that subclasses read directly.
 */
package com.telletor.kroom.game.internal;

import android.widget.FrameLayout;

import com.telletor.kroom.ui.IKoomView;
import com.telletor.kroom.ui.adapter.ISeatAdapter;

public abstract class BaseGameTypeView<T extends ISeatAdapter> implements IGameTypeView {
    public final IKoomView koomView;
    public final FrameLayout layout;
    /**
     * Declared as ISeatAdapter rather than T, and may be null: the KTV delegate passes null here.
     */
    public final ISeatAdapter seatAdapter;

    public BaseGameTypeView(IKoomView koomView, FrameLayout layout, ISeatAdapter seatAdapter) {
        this.layout = layout;
        this.seatAdapter = seatAdapter;
        this.koomView = koomView;
    }
}

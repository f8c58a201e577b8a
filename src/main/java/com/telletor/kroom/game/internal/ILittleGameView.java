/*
 * Declares no methods of its own; it only types the little-game view.
 */
package com.telletor.kroom.game.internal;

public interface ILittleGameView extends IGameTypeView {
}

/*
 * Adds nothing to IGameTypeView; it only gives the sing view its own type.
 */
package com.telletor.kroom.game.internal;

public interface ISingView extends IGameTypeView {

}

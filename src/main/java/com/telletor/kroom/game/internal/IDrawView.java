/*
 * Game-view contract that adds no methods beyond IGameTypeView's lifecycle calls.
 */
package com.telletor.kroom.game.internal;

public interface IDrawView extends IGameTypeView {

}

/*
 * Empty subtype of IGameTypeView used to type the Poker21 game view.
 */
package com.telletor.kroom.game.internal;

public interface IPoker21View extends IGameTypeView {
}

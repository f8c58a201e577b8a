/*
 * Empty extension of IGameTypeView, implemented by KTVViewDelegate as its view type.
 */
package com.telletor.kroom.game.internal;

public interface IKTVView extends IGameTypeView {

}

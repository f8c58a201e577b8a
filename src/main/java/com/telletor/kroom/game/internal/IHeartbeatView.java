/*
 * Declares nothing extra; HeartbeatViewDelegate implements it to mark the heartbeat view type.
 */
package com.telletor.kroom.game.internal;

public interface IHeartbeatView extends IGameTypeView {

}

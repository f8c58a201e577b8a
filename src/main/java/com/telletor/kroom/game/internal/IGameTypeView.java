/*
 * Contract every game-type view implements: reset, start3, stop and a refresh taking the admin
 * state.
 */
package com.telletor.kroom.game.internal;

public interface IGameTypeView {
    void reset();

    void start3();

    void refreshAdminState(int adminState);

    void stop();
}

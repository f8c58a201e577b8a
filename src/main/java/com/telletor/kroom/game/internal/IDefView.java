/*
 * Adds PK status updates from DefCore and a PK reset to the game-view contract.
 */
package com.telletor.kroom.game.internal;

import com.telletor.kroom.game.DefCore;

public interface IDefView extends IGameTypeView {
    void updatePkStatus(DefCore.PkStatusInfo pkStatusInfo);

    void resetPk();
}

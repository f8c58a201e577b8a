/*
 * Exposes only the JoinType values of mutableJoinStatus as a Flow, dropping consecutive repeats of
 * the same status.
 */
package com.telletor.compose.kroom

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance

internal fun MemberShipViewModel.joinStatusFlow(): Flow<JoinType> =
    mutableJoinStatus.filterIsInstance<JoinType>().distinctUntilChanged()

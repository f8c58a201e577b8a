package com.telletor.compose.kroom

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

// Opens the sheet half expanded when that state exists, otherwise fully expanded.
@ExperimentalMaterialApi
internal suspend fun expandBottomSheet(state: ModalBottomSheetState) {
    // Suspends until the sheet is shown, so it must run inside a coroutine.
    state.show()
}

package com.telletor.compose

import androidx.compose.ui.unit.dp

/** Default spacing used in the interface */
val defaultSpacing = 15.dp

package com.telletor.kroom.ui.holder

import android.view.ViewGroup

/**
 * A message that mentions users (type 15); GameView tracks the mentions of this user.
 */
class AitMsgHolder(parent: ViewGroup) : ChatMsgHolder(parent)

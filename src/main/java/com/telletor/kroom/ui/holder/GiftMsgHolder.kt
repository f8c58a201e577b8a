package com.telletor.kroom.ui.holder

import android.view.ViewGroup

/**
 * A gift sent in the room (type 5): "sent <receiver> <gift> <icon> x<count>".
 */
class GiftMsgHolder(parent: ViewGroup) : ChatMsgHolder(parent)

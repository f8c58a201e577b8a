package com.telletor.kroom.ui.holder

import android.view.ViewGroup

/**
 * A face result posted to the chat (type 13); its content is the face image.
 */
class FaceMsgHolder(parent: ViewGroup) : ChatMsgHolder(parent)

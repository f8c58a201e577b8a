package com.quavovo.hsing.views.popwindow

import androidx.fragment.app.FragmentActivity

/**
 * The share popup of a song moment: the default channels (friends in the app, Messenger,
 * Facebook, copy link) of SharePopupWindow, without a title; the channel taps go to shareCallback.
 */
class ShareSongPopupWindow(activity: FragmentActivity) : SharePopupWindow(activity, null, 0)

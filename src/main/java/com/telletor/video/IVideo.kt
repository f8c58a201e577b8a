package com.telletor.video

/** A video call engine of the app (VideoImpl, AgoraVideoImpl). */
interface IVideo

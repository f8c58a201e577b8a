/*
 * Exposes one shared VideoImpl through instance, built on first access under a lock.
 */
package com.telletor.video

class VideoImpl :IVideo{

    companion object {
        val instance: VideoImpl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { VideoImpl() }
    }
}

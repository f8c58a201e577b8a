package com.telletor.dynamic.ui.activity

/**
 * The banned-word check's answer for the text being published: the moment goes out either way,
 * marked sensitive when a banned word was found. The loading dialog stays until the upload ends.
 */
class PrepareOptionsMenuCallback(private val activity: ReleaseDynamicActivity) : (String?, Boolean?) -> Unit {
    override fun invoke(text: String?, prohibited: Boolean?) {
        activity.publish(prohibited)
    }
}

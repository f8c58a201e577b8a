package com.telletor.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/** The one-shot event LiveData of the app, which some view models import from this package. */
typealias SingleLiveEvent<T> = com.telletor.base.SingleLiveEvent<T>

/**
 * Looks up view models in the store of an activity or fragment, creating them on first use; the
 * same store always hands back the same instance. A fragment whose activity already holds a model
 * of the class gets that one, the model its activity fills.
 */
object ViewModelUtils {

    @JvmStatic
    fun <T : ViewModel> getViewModel(owner: ViewModelStoreOwner, modelClass: Class<T>): T {
        val activity = (owner as? Fragment)?.activity
        val key = ":" + modelClass.canonicalName
        val shared = activity != null && activity.viewModelStore.keys().any { it.endsWith(key) }
        return ViewModelProvider(if (shared) activity!! else owner)[modelClass]
    }

    @JvmStatic
    fun <T : ViewModel> obtain(owner: ViewModelStoreOwner, modelClass: Class<T>): T = getViewModel(owner, modelClass)

    /**
     * An activity's or fragment's default factory also builds AndroidViewModels, which take the
     * application in their constructor.
     */
    @JvmStatic
    fun <T : ViewModel> getViewModelByAVM(owner: ViewModelStoreOwner, modelClass: Class<T>): T = getViewModel(owner, modelClass)

    /** The model of the fragment's activity, which the activity and all its fragments share. */
    @JvmStatic
    fun <T : ViewModel> getSharedViewModel(fragment: Fragment, modelClass: Class<T>): T =
        getViewModel(fragment.requireActivity(), modelClass)

    /** The shared model: a fragment gets its activity's, an activity its own. */
    @JvmStatic
    fun <T : ViewModel> getSharedViewModel(owner: ViewModelStoreOwner, modelClass: Class<T>): T =
        if (owner is Fragment) getSharedViewModel(owner, modelClass) else getViewModel(owner, modelClass)
}

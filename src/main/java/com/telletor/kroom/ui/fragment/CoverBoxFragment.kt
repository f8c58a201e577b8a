/*
 * Hosts the CoverBoxList composable for the owner and room ids read from the extra_owner and
 * extra_rid arguments. Each id is 0 when absent.
 */
package com.telletor.kroom.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.telletor.compose.ComposeAppTheme
import com.telletor.compose.kroom.CoverBoxList
import com.quavovo.hsing.fragment.BasicLazyLoadFragment

class CoverBoxFragment : BasicLazyLoadFragment() {

    /**
     * Visibility changes trigger nothing here, and the list renders as soon as the view is
     * created.
     */
    override fun onUserVisibleChanged(isVisibleToUser: Boolean) {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, so it is
            // rebuilt along with the fragment's view instead of outliving it.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ComposeAppTheme(false) {
                    CoverBoxList(
                        arguments?.getInt("extra_owner") ?: 0,
                        arguments?.getInt("extra_rid") ?: 0
                    )
                }
            }
        }
    }
}

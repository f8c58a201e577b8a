/*
 * Stateless singleton that forwards the inflater, the optional parent and the attach flag
 * unchanged to KroomLayoutMemeshipUserLvBinding.inflate. This lets it be passed wherever a binding
 * factory function is expected.
 */
package com.telletor.compose.kroom

import android.view.LayoutInflater
import android.view.ViewGroup
import com.telletor.ar.databinding.KroomLayoutMemeshipUserLvBinding

internal object UserLvInflater: (LayoutInflater, ViewGroup?, Boolean) -> KroomLayoutMemeshipUserLvBinding {
    /**
     * When p3 is true, the new view is attached to p2.
     */
    override fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean): KroomLayoutMemeshipUserLvBinding {
        return KroomLayoutMemeshipUserLvBinding.inflate(p1, p2, p3)
    }

}

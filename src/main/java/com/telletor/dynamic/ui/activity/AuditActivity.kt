/*
 * Shows the under-review screen by placing a new AuditFragment, with an empty argument bundle,
 * into frame_layout of the shared base layout, under a toolbar titled with the review string.
 */
package com.telletor.dynamic.ui.activity

import android.os.Bundle
import com.telletor.ar.R
import com.telletor.dynamic.ui.fragment.AuditFragment
import com.quavovo.hsing.activity.BasicActivity

class AuditActivity : BasicActivity() {
    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_base)
        setupToolbar(R.string.dynamic_under_review)
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.frame_layout, AuditFragment().apply {
                arguments = Bundle()
            })
        }.commit()
    }
}

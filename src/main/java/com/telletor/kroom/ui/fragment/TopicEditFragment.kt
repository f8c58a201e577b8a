package com.telletor.kroom.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.telletor.ar.R
import com.telletor.kroom.core.KRoomJNI
import com.quavovo.hsing.fragment.BaseDialogFragment

/**
 * Edits the room's talk topic: starts from the current topic, can fetch a random one, and saves
 * the text once the words check passes (TopicEditClickListener).
 */
class TopicEditFragment : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.kroom_fragment_topic_edit, container, false)

    fun getTopicInput(): EditText = requireView().findViewById(R.id.editTopic)

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        getTopicInput().setText(KRoomJNI.getRoomInfo()?.propers?.talk_topic)
        rootView.findViewById<View>(R.id.tvSave).setOnClickListener(TopicEditClickListener(this, 0))
        rootView.findViewById<View>(R.id.ivClose).setOnClickListener(TopicEditClickListener(this, 1))
        rootView.findViewById<View>(R.id.tvRandom).setOnClickListener(TopicEditClickListener(this, 2))
    }
}

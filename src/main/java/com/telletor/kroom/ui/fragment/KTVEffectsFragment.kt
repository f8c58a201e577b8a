/*
 * Shows a bottom-sheet dialog where the singer picks one of four voice effects, steps the
 * accompaniment pitch, and sets the vocal and accompaniment volumes. The fragment keeps no
 * settings of its own; every value lives in KTVCore. Clicks go through onClick to switchEffect or
 * adjustPitch, which update KTVCore and then send the value to whichever engine RadioImpl.mode
 * selects. The seek-bar listeners write volumes straight through. onViewCreated must bind every
 * lateinit view before it calls adjustPitch(0) and switchEffect(KTVCore.lastMode), because both of
 * those read and change the views.
 */
package com.telletor.kroom.ui.fragment

import JNI.pack.AudioJNI
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.ar.R
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.game.KTVCore
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.agora.AgoraImpl
import com.quavovo.hsing.agora.QttImpl
import com.quavovo.hsing.agora.RadioImpl
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil

class KTVEffectsFragment : BaseBottomDialogFrament(), View.OnClickListener {
    lateinit var tvAccompany: TextView
    lateinit var seekBarAccompany: SeekBar
    lateinit var tvVocals: TextView
    lateinit var seekBarVocals: SeekBar
    lateinit var tvAdd: TextView
    lateinit var tvTone: TextView
    lateinit var tvReduce: TextView
    lateinit var tvUpAndDown: TextView
    lateinit var layoutFar: RelativeLayout
    lateinit var tvFar: TextView
    lateinit var ivFarSelect: ImageView
    lateinit var layoutTheatre: RelativeLayout
    lateinit var tvTheatre: TextView
    lateinit var ivTheatreSelect: ImageView
    lateinit var layoutKTV: RelativeLayout
    lateinit var tvKTV: TextView
    lateinit var ivKTVSelect: ImageView
    lateinit var layoutNormal: RelativeLayout
    lateinit var tvNormal: TextView
    lateinit var ivNormalSelect: ImageView

    /**
     * These are snapshots of KTVCore taken when the fragment object is built, not when its view is
     * created; onDismiss compares them with the live values to see which settings the user
     * changed.
     */
    val initialEffect: Int
    val initialPitch: Int
    val initialVocalsVolume: Int
    val initialAccompanyVolume: Int

    init {
        initialEffect = KTVCore.lastMode
        initialPitch = KTVCore.mode
        initialVocalsVolume = KTVCore.recordingVolume
        initialAccompanyVolume = KTVCore.defaultVolume
    }

    /**
     * Adds step to KTVCore.mode and sends the result to the engine clamped to [-10, 10], while
     * KTVCore.mode itself is stored unclamped; a step of 0 only re-sends the stored pitch and
     * refreshes the controls, which is how onViewCreated uses it.
     */
    fun adjustPitch(step: Int) {
        KTVCore.mode = KTVCore.mode + step
        val radio = RadioImpl.getInstance()
        var pitch = KTVCore.mode
        // 0 selects the Agora engine, anything else the Qtt engine
        if (radio.mode == 0) {
            val agora = AgoraImpl.getInstance()
            // the engine takes pitch values in [-10, 10]
            if (pitch > 10) {
                pitch = 10
            } else if (pitch < -10) {
                pitch = -10
            }
            agora.engine?.setAudioMixingPitch(pitch)
        } else {
            val qtt = QttImpl.getInstance()
            if (pitch > 10) {
                pitch = 10
            } else if (pitch < -10) {
                pitch = -10
            }
            qtt.rtcEngine?.setAudioMixingPitch(pitch)
        }
        // The label shows the unclamped KTVCore.mode, so a stored 12 would read 12 here while the
        // engine receives 10.
        tvTone.text = KTVCore.mode.toString()
        // Disabling the button that points toward an end stops clicks past ±6: from 5, one add
        // gives 6 and disables add, so only reduce works until the value is back below 6.
        if (KTVCore.mode <= -6) {
            tvReduce.isEnabled = false
            tvAdd.isEnabled = true
        } else if (KTVCore.mode >= 6) {
            tvReduce.isEnabled = true
            tvAdd.isEnabled = false
        } else {
            tvReduce.isEnabled = true
            tvAdd.isEnabled = true
        }
    }

    /**
     * Hides the checkmark for the old code, stores the new code in KTVCore.lastMode, applies it to
     * the active engine, then shows the new code's checkmark. Only -1, 42, 46 and 90 have a
     * checkmark, so any other code is stored and applied but leaves no row marked.
     */
    fun switchEffect(effect: Int) {
        // This has to run before lastMode is overwritten below, because lastMode is the only
        // record of which checkmark is currently visible.
        when (KTVCore.lastMode) {
            -1 -> {
                ivNormalSelect.visibility = View.GONE
            }
            42 -> {
                ivKTVSelect.visibility = View.GONE
            }
            46 -> {
                ivTheatreSelect.visibility = View.GONE
            }
            90 -> {
                ivFarSelect.visibility = View.GONE
            }
            else -> {}
        }

        KTVCore.lastMode = effect
        val radio = RadioImpl.getInstance()
        val mode = KTVCore.lastMode
        if (radio.mode == 0) {
            // The Agora path passes the code on directly, with no handle check.
            AgoraImpl.getInstance().setVoiceEffect(mode)
        } else {
            val qtt = QttImpl.getInstance()
            // The handle check and the native call run together under qtt.handleLock.
            synchronized(qtt.handleLock) {
                val handle = QttImpl.accompanyHandle
                // the native effect is only applied once the engine handle exists
                if (handle != 0L) {
                    // With a zero handle, neither mixTrack nor the native effect changes, and
                    // only KTVCore.lastMode records the choice.
                    qtt.mixTrack = mode
                    AudioJNI.applyReverbType(mode, handle)
                }
            }
        }

        // When this is called with the current lastMode, as onViewCreated does, the hide above and
        // the show here hit the same view, so it ends up visible.
        when (KTVCore.lastMode) {
            -1 -> {
                ivNormalSelect.visibility = View.VISIBLE
            }
            42 -> {
                ivKTVSelect.visibility = View.VISIBLE
            }
            46 -> {
                ivTheatreSelect.visibility = View.VISIBLE
            }
            90 -> {
                ivFarSelect.visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    /**
     * Each clickable id maps to a fixed effect code or a pitch step of ±1; the click is sent to
     * the analytics helper after the action, for every view including ids that match no branch.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.layoutFar -> {
                switchEffect(90)
            }
            R.id.layoutKTV -> {
                switchEffect(42)
            }
            R.id.layoutNormal -> {
                switchEffect(-1)
            }
            R.id.layoutTheatre -> {
                switchEffect(46)
            }
            R.id.tvAdd -> {
                adjustPitch(1)
            }
            R.id.tvReduce -> {
                adjustPitch(-1)
            }
            else -> {}
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Only inflates the layout; every view lookup and listener is set up in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.kroom_fragment_ktv_effects, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ivNormal = view.findViewById<ImageView>(R.id.ivNormal)
        ivNormalSelect = view.findViewById(R.id.ivNormalSelect)
        tvNormal = view.findViewById(R.id.tvNormal)
        layoutNormal = view.findViewById(R.id.layoutNormal)
        val ivKTV = view.findViewById<ImageView>(R.id.ivKTV)
        ivKTVSelect = view.findViewById(R.id.ivKTVSelect)
        tvKTV = view.findViewById(R.id.tvKTV)
        layoutKTV = view.findViewById(R.id.layoutKTV)
        val ivTheatre = view.findViewById<ImageView>(R.id.ivTheatre)
        ivTheatreSelect = view.findViewById(R.id.ivTheatreSelect)
        tvTheatre = view.findViewById(R.id.tvTheatre)
        layoutTheatre = view.findViewById(R.id.layoutTheatre)
        val ivFar = view.findViewById<ImageView>(R.id.ivFar)
        ivFarSelect = view.findViewById(R.id.ivFarSelect)
        tvFar = view.findViewById(R.id.tvFar)
        layoutFar = view.findViewById(R.id.layoutFar)
        tvUpAndDown = view.findViewById(R.id.tvUpAndDown)
        tvReduce = view.findViewById(R.id.tvReduce)
        tvTone = view.findViewById(R.id.tvTone)
        tvAdd = view.findViewById(R.id.tvAdd)
        tvVocals = view.findViewById(R.id.tvVocals)
        seekBarVocals = view.findViewById(R.id.seekBarVocals)
        tvAccompany = view.findViewById(R.id.tvAccompany)
        seekBarAccompany = view.findViewById(R.id.seekBarAccompany)

        tvNormal.text = ArbChatApplication.getResString(R.string.soundtrack)
        layoutNormal.setOnClickListener(this)

        tvKTV.text = ArbChatApplication.getResString(R.string.ktv)
        layoutKTV.setOnClickListener(this)

        tvTheatre.text = ArbChatApplication.getResString(R.string.theatre)
        layoutTheatre.setOnClickListener(this)

        tvFar.text = ArbChatApplication.getResString(R.string.far)
        layoutFar.setOnClickListener(this)

        tvUpAndDown.text = ArbChatApplication.getResString(R.string.ktv_up_and_down)

        tvVocals.text = ArbChatApplication.getResString(R.string.vocals)
        tvAccompany.text = ArbChatApplication.getResString(R.string.accompany)

        // In right-to-left layouts the two background shapes are swapped between the reduce and
        // add buttons, so each button gets the shape matching its on-screen side.
        if (Utils.isRtlLayout()) {
            tvReduce.setBackgroundResource(R.drawable.shape_bg_white_p10_right_r24)
            tvAdd.setBackgroundResource(R.drawable.shape_bg_white_p10_left_r24)
        } else {
            tvReduce.setBackgroundResource(R.drawable.shape_bg_white_p10_left_r24)
            tvAdd.setBackgroundResource(R.drawable.shape_bg_white_p10_right_r24)
        }

        // Builds a round 15 dp thumb; cornerRadius is half the side after integer division, so a
        // 45 px side gives a radius of 22.0.
        var size = ViewUtil.dpToPx(15f)
        var drawable = GradientDrawable()
        drawable.setColor(ContextCompat.getColor(context!!, R.color.pure_blue))
        drawable.setSize(size, size)
        drawable.cornerRadius = (size / 2).toFloat()
        seekBarAccompany.thumb = drawable

        // A fresh GradientDrawable is made for the second bar, so the two thumbs are separate
        // drawable instances.
        drawable = GradientDrawable()
        drawable.setColor(ContextCompat.getColor(context!!, R.color.pure_blue))
        drawable.setSize(size, size)
        drawable.cornerRadius = (size / 2).toFloat()
        seekBarVocals.thumb = drawable

        // This placeholder is overwritten by adjustPitch(0) at the end of this method with the
        // stored KTVCore.mode.
        tvTone.text = "0"
        tvReduce.setOnClickListener(this)
        tvAdd.setOnClickListener(this)
        // The vocal range is 0 to 200 and the accompaniment range below is 0 to 100. Progress is
        // set before the listener is attached, so restoring the stored value does not call
        // KTVCore.setRecordingVolume.
        seekBarVocals.max = 200
        seekBarVocals.progress = KTVCore.recordingVolume
        seekBarVocals.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // fromUser is not checked, so any progress change, including one made in code
                // after this point, is passed to KTVCore.setRecordingVolume.
                KTVCore.setRecordingVolume(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }

        })

        seekBarAccompany.max = 100
        seekBarAccompany.progress = KTVCore.defaultVolume
        seekBarAccompany.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The value is always stored, but it reaches the engine only when the room is not
                // muted; while muted, the new volume waits in KTVCore.defaultVolume.
                KTVCore.defaultVolume = progress
                if (!KRoomCore.getInstance().muted)
                    RadioImpl.getInstance().setMixingVolume(KTVCore.defaultVolume)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }

        })

        // These calls must come after every view above is bound. They re-send the stored pitch and
        // effect to the active engine and bring the tone label, the buttons and the checkmarks
        // into line with KTVCore.
        adjustPitch(0)
        switchEffect(KTVCore.lastMode)
    }

    /**
     * Each check runs only when a setting differs from its snapshot taken at construction, so
     * moving a control away and back to where it started counts as no change.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (initialEffect != KTVCore.lastMode) {
            when (KTVCore.lastMode) {
                -1 -> {
                    ReportUtil.appName
                }
                42 -> {
                    ReportUtil.appName
                }
                46 -> {
                    ReportUtil.appName
                }
                90 -> {
                    ReportUtil.appName
                }
                else -> {}
            }
        }
        if (initialPitch != KTVCore.mode) {
            when {
                KTVCore.mode == 0 -> {
                    ReportUtil.appName
                }
                KTVCore.mode > 0 -> {
                    ReportUtil.appName
                }
                KTVCore.mode < 0 -> {
                    ReportUtil.appName
                }
            }
        }
        if (initialVocalsVolume != KTVCore.recordingVolume) {
            when {
                KTVCore.recordingVolume == 100 -> {
                    ReportUtil.appName
                }
                KTVCore.recordingVolume > 100 -> {
                    ReportUtil.appName
                }
                KTVCore.recordingVolume < 100 -> {
                    ReportUtil.appName
                }
            }
        }
        if (initialAccompanyVolume != KTVCore.defaultVolume) {
            when {
                KTVCore.defaultVolume == 45 -> {
                    ReportUtil.appName
                }
                KTVCore.defaultVolume > 45 -> {
                    ReportUtil.appName
                }
                KTVCore.defaultVolume < 45 -> {
                    ReportUtil.appName
                }
            }
        }
    }

    companion object {
        const val zero = 0
    }
}

/*
 * Builds a full-screen bottom dialog where a room host sets up a PK: timed PK or group PK, a
 * duration, an optional reward/penalty text and the players taken from the mic seats. Views are
 * looked up lazily through requireView(), so they can only be touched after onCreateView has
 * returned a view. onViewCreated fills in all texts and wires clicks to FragmentClickListener,
 * PkItemClickListener and PkModeCheckListener, each built from this fragment and an integer code.
 * It then picks a default mode from the KRoom mic seat list and loads the non-null mic users into
 * pkUserAdapter. selectPkMode switches which of the two option layouts is shown.
 */
package com.telletor.kroom.ui.fragment

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.telletor.ar.R
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.ui.adapter.PkGroupUserAdapter
import com.telletor.kroom.ui.adapter.PkUserAdapter
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.views.WrapContentLinearLayoutManager
import unnamed.CutoutHelper
import unnamed.FragmentClickListener
import unnamed.PkItemClickListener
import unnamed.PkModeCheckListener

/**
 * Subclasses the app's bottom dialog base; window sizing happens in onCreateDialog and content
 * setup in onViewCreated.
 */
class GroupSettingFragment : BaseBottomDialogFrament() {

    /**
     * Each lazy lookup runs on first access and keeps the result, so reading any of these before
     * the view exists throws IllegalStateException from requireView().
     */
    private val tvTitle by lazy { requireView().findViewById<TextView>(R.id.tvTitle) }
    private val ivClose by lazy { requireView().findViewById<ImageView>(R.id.ivClose) }

    /**
     * The views without private can be read from outside the class, unlike the private labels
     * beside them.
     */
    val ivPKTime by lazy { requireView().findViewById<ImageView>(R.id.ivPKTime) }
    private val tvPkTimeDesc by lazy { requireView().findViewById<TextView>(R.id.tvPkTimeDesc) }

    val ivPK by lazy { requireView().findViewById<ImageView>(R.id.ivPK) }
    private val tvPkDesc by lazy { requireView().findViewById<TextView>(R.id.tvPkDesc) }

    private val tvAction by lazy { requireView().findViewById<TextView>(R.id.tvAction) }

    private val ctPkTime by lazy { requireView().findViewById<ConstraintLayout>(R.id.ctPkTime) }

    //pk 模式布局
    private val tvPkTime by lazy { requireView().findViewById<TextView>(R.id.tvPkTime) }

    val rgGroup by lazy { requireView().findViewById<RadioGroup>(R.id.rgGroup) }
    private val tvTime1 by lazy { requireView().findViewById<RadioButton>(R.id.tvTime1) }
    val tvTime30 by lazy { requireView().findViewById<RadioButton>(R.id.tvTime30) }
    val tvTime60 by lazy { requireView().findViewById<RadioButton>(R.id.tvTime60) }

    //奖惩描述
    private val tvDescTitle by lazy { requireView().findViewById<TextView>(R.id.tvDescTitle) }
    private val tvDescTip by lazy { requireView().findViewById<TextView>(R.id.tvDescTip) }
    val editDesc by lazy { requireView().findViewById<EditText>(R.id.editDesc) }

    //添加PK用户
    private val tvAddUserTitle by lazy { requireView().findViewById<TextView>(R.id.tvAddUserTitle) }
    private val tvAddUserTip by lazy { requireView().findViewById<TextView>(R.id.tvAddUserTip) }
    private val rcUsers by lazy { requireView().findViewById<RecyclerView>(R.id.rcUsers) }

    private val ivRed by lazy { requireView().findViewById<ImageView>(R.id.ivRed) }
    private val ivBlue by lazy { requireView().findViewById<ImageView>(R.id.ivBlue) }

    private val rcRedUsers by lazy { requireView().findViewById<RecyclerView>(R.id.rcRedUsers) }
    private val rcBlueUsers by lazy { requireView().findViewById<RecyclerView>(R.id.rcBlueUsers) }

    /**
     * Adapters are built with the fragment itself rather than lazily, each with its own drawable
     * resource, so they exist before the view does.
     */
    val redUsersAdapter = PkGroupUserAdapter(R.drawable.kroom_group_add_user_red)
    val blueUsersAdapter = PkGroupUserAdapter(R.drawable.kroom_group_add_user_blue)

    //分组 pk 布局
    private val ctPk by lazy { requireView().findViewById<ConstraintLayout>(R.id.ctPk) }
    private val tvPkGroup by lazy { requireView().findViewById<TextView>(R.id.tvPkGroup) }

    //分组 pk
    val rgPkGroup by lazy { requireView().findViewById<RadioGroup>(R.id.rgPkGroup) }
    private val tvGroupNo by lazy { requireView().findViewById<RadioButton>(R.id.tvGroupNo) }
    val tvGroup2 by lazy { requireView().findViewById<RadioButton>(R.id.tvGroup2) }
    val tvGroup4 by lazy { requireView().findViewById<RadioButton>(R.id.tvGroup4) }
    val ivGroupImage by lazy { requireView().findViewById<ImageView>(R.id.ivGroupImage) }
    private val tvGrTip by lazy { requireView().findViewById<TextView>(R.id.tvGrTip) }

    val pkUserAdapter = PkUserAdapter()

    companion object {
        const val DEFAULT_MODE = 0
    }


    /**
     * Stretches the dialog window to MATCH_PARENT in both directions and pins it to the bottom;
     * the cutout mode is applied only on API 28 (P) and above.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            attributes?.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
                gravity = Gravity.BOTTOM
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    CutoutHelper.applyCutoutMode(this)
                }
            }
        }
        return dialog
    }

    /**
     * attachToRoot is false because the dialog fragment adds the returned view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.kroom_fragment_group_setting, container, false)
    }

    /**
     * Only a reference equal to ivPKTime selects timed PK; any other ImageView, not just ivPK,
     * falls into the group PK branch. The chosen icon is marked selected, its layout shown and its
     * label bolded in white, while the other layout is set to GONE and its label drawn in a fixed
     * non-white color.
     */
    fun selectPkMode(v: ImageView) {
        val isChecked = ivPKTime == v
        if (isChecked) {
            ivPKTime.isSelected = true
            ivPK.isSelected = false

            ctPkTime.visibility = View.VISIBLE
            ctPk.visibility = View.GONE

            tvPkTimeDesc.paint.isFakeBoldText = true
            tvPkTimeDesc.setTextColor(ArbChatApplication.getResColor(R.color.pure_white))

            tvPkDesc.paint.isFakeBoldText = false
            tvPkDesc.setTextColor(Color.parseColor("#DDB8F0"))
        } else {
            ivPKTime.isSelected = false
            ivPK.isSelected = true

            ctPkTime.visibility = View.GONE
            ctPk.visibility = View.VISIBLE

            // Here the white color is set after the other label's color, the reverse order of the
            // branch above; the result is the same.
            tvPkDesc.paint.isFakeBoldText = true

            tvPkTimeDesc.paint.isFakeBoldText = false
            tvPkTimeDesc.setTextColor(Color.parseColor("#A0D6F6"))

            tvPkDesc.setTextColor(ArbChatApplication.getResColor(R.color.pure_white))
        }
    }

    /**
     * Setup runs here because the lazy view lookups above need the view returned by onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root and the inner cslLayout get separate listeners with codes 0 and 1, so a tap on
        // the content can be told apart from a tap on the area around it.
        view.setOnClickListener(FragmentClickListener(this, 0))
        view.findViewById<View>(R.id.cslLayout).setOnClickListener(FragmentClickListener(this, 1))

        // Shown by pkUserAdapter when its data is empty: wrap-content width, full height and
        // vertically centred text.
        val emptyView = TextView(view.context).apply {
            text = ArbChatApplication.getResString(R.string.team_selection_completed)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.33f)
            setTextColor(ArbChatApplication.getResColor(R.color.color_bcbbc7))
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        pkUserAdapter.setEmptyView(emptyView)

        tvAction.setOnClickListener(FragmentClickListener(this, 2))
        ivClose.setOnClickListener(FragmentClickListener(this, 3))

        //菜单默认值
        tvAction.text = ArbChatApplication.getResString(R.string.turn_on_pk)
        editDesc.hint = ArbChatApplication.getResString(R.string.kroom_pk_reward_or_punishment)

        ivPKTime.setOnClickListener(FragmentClickListener(this, 4))
        ivPK.setOnClickListener(FragmentClickListener(this, 5))

        tvPkTimeDesc.text = ArbChatApplication.getResString(R.string.group_time_pk)
        tvPkDesc.text = ArbChatApplication.getResString(R.string.group_pk)
        tvPkGroup.text = ArbChatApplication.getResString(R.string.group_selection)
        tvTitle.text = ArbChatApplication.getResString(R.string.release_pk)

        //分组 pk
        tvGroupNo.text = ArbChatApplication.getResString(R.string.group_no)
        tvGroup2.text = ArbChatApplication.getResString(R.string.group_two_people)
        tvGroup4.text = ArbChatApplication.getResString(R.string.group_four_people)
        tvGrTip.text = ArbChatApplication.getResString(R.string.kroom_group_opt_tip)
        // The check listener is attached before the default check() calls below, so that default
        // selection also reaches PkModeCheckListener.
        rgPkGroup.setOnCheckedChangeListener(PkModeCheckListener(this))

        //按当前分组数选择默认模式
        val micSeatList = KRoomCore.getInstance().micSeatList
        // The default comes from the seat count. Null or any size other than 2 or 4 checks
        // tvGroupNo and timed PK. Size 2 checks tvGroup4 and size 4 checks tvGroup2, both with
        // group PK.
        if (micSeatList == null) {
            rgPkGroup.check(R.id.tvGroupNo)
            selectPkMode(ivPKTime)
        } else if (micSeatList.size == 2) {
            rgPkGroup.check(R.id.tvGroup4)
            selectPkMode(ivPK)
        } else if (micSeatList.size == 4) {
            rgPkGroup.check(R.id.tvGroup2)
            selectPkMode(ivPK)
        } else {
            rgPkGroup.check(R.id.tvGroupNo)
            selectPkMode(ivPKTime)
        }

        //pk 时长
        tvPkTime.text = ArbChatApplication.getResString(R.string.pk_time)
        tvTime1.text = ArbChatApplication.getResString(R.string.pk_time_10)
        tvTime30.text = ArbChatApplication.getResString(R.string.pk_time_30)
        tvTime60.text = ArbChatApplication.getResString(R.string.pk_time_60)

        //奖惩描述
        tvDescTitle.text = ArbChatApplication.getResString(R.string.reward_and_penalty_content)
        tvDescTip.text = ArbChatApplication.getResString(R.string.optional)

        //添加 pk 玩家
        tvAddUserTitle.text = ArbChatApplication.getResString(R.string.add_players)
        tvAddUserTip.text = ArbChatApplication.getResString(R.string.kroom_pk_time_add_user_desc)

        //分组 pk
        rcRedUsers.layoutManager = WrapContentLinearLayoutManager(false)
        rcRedUsers.adapter = redUsersAdapter
        redUsersAdapter.setOnItemClickListener(PkItemClickListener(this, 0))
        rcBlueUsers.layoutManager = WrapContentLinearLayoutManager(false)
        rcBlueUsers.adapter = blueUsersAdapter
        blueUsersAdapter.setOnItemClickListener(PkItemClickListener(this, 1))

        rcUsers.adapter = pkUserAdapter
        rcUsers.layoutManager = WrapContentLinearLayoutManager(false)

        //加载麦位上的用户
        val seats = KRoomCore.getInstance().micUsers

        // Copies the mic users and skips null entries (empty seats), so the adapter only receives
        // real users; if every seat is null the list is empty.
        val list = ArrayList<KRoomUserInfo>()
        for (userInfo in seats) {
            if (userInfo != null) {
                list.add(userInfo)
            }
        }
        // The empty view was set earlier, so an empty list here shows the empty-view text instead
        // of a blank row.
        pkUserAdapter.replaceData(list)
    }
}

/*
 * Shows a couple leaderboard: the top three couples play in animated podium views, the other rows
 * are rendered by adapter2 inside the base load-more list, and the viewer's own couple appears in
 * a card at the bottom. newInstance stores a rank type in the arguments, and createViewModel
 * copies it into the presenter it returns. The presenter's myselfData and topThreeData LiveData
 * feed two observers registered in onViewCreated. Taps on list items, podium avatars and card
 * avatars resolve to a couple taken from the adapter or from a view tag, and they open a partner's
 * user space only when that couple has no hidden_info.
 */
package com.telletor.rank.ui.fragment

import unnamed.createIntBundle
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.telletor.ar.R
import com.telletor.ar.databinding.RankFragmentConjugalLoveBinding
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.base.ui.fragment.BaseViewModelLoadMoreFragment
import com.telletor.compat.UICompat
import com.telletor.image.ImageLoader
import com.telletor.rank.contract.impl.ConjugalLovePresenter
import com.telletor.rank.entity.ConjugalLoveRes
import com.telletor.rank.ui.adapter.ConjugalLoveAdatper
import com.telletor.view.animplay.IAnimPlayView
import com.telletor.view.animplay.IPlayCallBack
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.UserSpaceActivity
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.Utils
import unnamed.ConjugalLoveClickListener
import unnamed.IndexClickListener

/**
 * Handles the list rows' click events itself through onItemClick, so the adapter's listener and
 * the podium callbacks all route into this fragment.
 */
class ConjugalLoveRankFragment : BaseViewModelLoadMoreFragment<ConjugalLoveRes.ConjugalLove, ConjugalLovePresenter>(), BaseRecyAdapter.OnItemClickListener {


    companion object {
        /**
         * Serves two roles: the fallback rank type when no argument is present, and the key that
         * selects the first partner (uinfo_0) in openUserSpace.
         */
        private const val defaultIndex = 0

        @JvmStatic
        fun newInstance(type: Int) = ConjugalLoveRankFragment().apply {
            arguments = createIntBundle("param_type", type)
        }
    }

    /**
     * A single instance is kept so the adapter handed to the base class in createAdapter is the
     * same one onItemClick reads positions from.
     */
    val adapter2 = ConjugalLoveAdatper()

    override fun onItemClick(adapter: BaseRecyAdapter<*, *>?, view: View?, position: Int) {
        val item = adapter2.getItem(position)
        // A couple with hidden_info is anonymous, so taps on its row are ignored before any
        // partner is looked up.
        if (item?.hidden_info != null) {
            return
        }
        // The tapped child view decides the partner: the man avatar opens uinfo_0 and the female
        // avatar opens uinfo_1; taps on any other view, or a partner that is null, do nothing.
        when (view?.id) {
            R.id.ivAvaterMan -> {
                item?.uinfo_0?.let {
                    UserSpaceActivity.openSpace(activity, it.uid)
                }
            }
            R.id.ivAvaterFemale -> {
                item?.uinfo_1?.let {
                    UserSpaceActivity.openSpace(activity, it.uid)
                }
            }
        }

    }

    override fun createViewModel(): ViewModel {
        val presenter = ViewModelUtils.getViewModel(this, ConjugalLovePresenter::class.java)
        // A missing arguments bundle yields defaultIndex (0); getInt on a bundle without the key
        // also returns 0, so both cases give rank type 0.
        presenter.rankType = arguments?.getInt("param_type") ?: defaultIndex
        return presenter
    }

    override fun createAdapter(): BaseRecyAdapter<*, *> {
        return adapter2
    }

    /**
     * Reads the couple stored under R.id.cp_info on the given view; if the tag is absent or of
     * another type, nothing happens.
     */
    fun openUserSpace(key: Int, view: View) {
        val loveTag = view.getTag(R.id.cp_info)
        if (loveTag is ConjugalLoveRes.ConjugalLove) {
            // Hidden couples are skipped here too, matching the guard in onItemClick.
            if (loveTag.hidden_info != null) {
                return
            }
            val intent = Intent(activity, UserSpaceActivity::class.java)
            // Key 0 picks uinfo_0 and every other key picks uinfo_1; for example key 1 with a null
            // uinfo_1 yields uid 0, which is still sent.
            val uid = when (key) {
                0 -> loveTag.uinfo_0?.uid ?: 0
                else -> loveTag.uinfo_1?.uid ?: 0
            }
            intent.putExtra("key_uid", uid)
            // Started through ActivityUtil rather than directly on the fragment, with the uid
            // passed under "key_uid".
            ActivityUtil.startActivitySafely(activity, intent)
        }
    }

    /**
     * Inflated lazily from the fragment's own layoutInflater on first access, so onCreateView and
     * later view lookups share one binding object.
     */
    val viewBinder by lazy { RankFragmentConjugalLoveBinding.inflate(layoutInflater) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // The inflater and container passed in are not used; the root comes from the lazily built
        // binding.
        return viewBinder.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // No view cache on the list, so rows scrolled off screen are rebound from adapter data
        // instead of being reused as cached views.
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemViewCacheSize(0)
        // Registering the fragment here is what routes row clicks into onItemClick.
        adapter2.setOnItemClickListener(this)
        viewBinder.ffBottom.setBackgroundColor(getColor2(R.color.pure_white))
        viewBinder.tvNoCp.text = ArbChatApplication.getResString(R.string.not_cp_title)
        // "key1" and "key2" are the two avatar slots of the couple inside the animation
        viewBinder.ivFirst.setPlayCallBack(object : IPlayCallBack {
            // Clicks resolve against ivFirst's tag, which the topThreeData observer sets to the
            // rank-1 couple, so a tap before that data arrives finds no couple and is ignored.
            override fun onClick(key: String) {
                if ("key1" == key) {
                    openUserSpace(defaultIndex, viewBinder.ivFirst)
                }
                if ("key2" == key) {
                    openUserSpace(1, viewBinder.ivFirst)
                }
            }

            // Playback start, completion and errors need no handling here; only taps matter.
            override fun onStart() {
            }

            override fun onComplete() {

            }

            override fun onError() {

            }

        })
        // Same key-to-partner routing as the rank-1 view, but against the couple tagged on
        // ivSecond.
        viewBinder.ivSecond.setPlayCallBack(object : IPlayCallBack {
            override fun onClick(key: String) {
                if ("key1" == key) {
                    openUserSpace(defaultIndex, viewBinder.ivSecond)
                }
                if ("key2" == key) {
                    openUserSpace(1, viewBinder.ivSecond)
                }
            }

            override fun onStart() {
            }

            override fun onComplete() {

            }

            override fun onError() {

            }

        })
        // Same routing again for the rank-3 couple tagged on ivThird.
        viewBinder.ivThird.setPlayCallBack(object : IPlayCallBack {
            override fun onClick(key: String) {
                if ("key1" == key) {
                    openUserSpace(defaultIndex, viewBinder.ivThird)
                }
                if ("key2" == key) {
                    openUserSpace(1, viewBinder.ivThird)
                }
            }

            override fun onStart() {

            }

            override fun onComplete() {

            }

            override fun onError() {

            }

        })
        // Keys 0 and 1 mirror openUserSpace's partner choice; the tags these card avatars rely on
        // are only set once myselfData reports a couple.
        viewBinder.layoutSelf.ivAvaterMan.setOnClickListener(ConjugalLoveClickListener(this, defaultIndex))
        viewBinder.layoutSelf.ivAvaterFemale.setOnClickListener(ConjugalLoveClickListener(this, 1))
        viewBinder.tvAward.text = ArbChatApplication.getResString(R.string.previous_award)
        // Key 2 is passed for the previous-award label, a value openUserSpace would treat like any
        // non-zero key.
        viewBinder.tvAward.setOnClickListener(ConjugalLoveClickListener(this, 2))
        viewBinder.tvRanAward.text = ArbChatApplication.getResString(R.string.rank_rewards)
        viewBinder.tvRanAward.setOnClickListener(IndexClickListener(1))
        viewModel.myselfData.observe(viewLifecycleOwner, Observer {

            // The card is shown only for a non-null value with a positive cp_id; a null value or
            // cp_id of 0 hides the card and shows the no-couple text instead.
            if (it != null && it.cp_id > 0) {
                viewBinder.layoutSelf.root.visibility = View.VISIBLE
                viewBinder.tvNoCp.visibility = View.GONE
                // Both card avatars carry the same couple tag, so each click listener can find the
                // couple and pick a partner by key.
                viewBinder.layoutSelf.ivAvaterMan.setTag(R.id.cp_info, it)
                viewBinder.layoutSelf.ivAvaterFemale.setTag(R.id.cp_info, it)
                // A null partner leaves that avatar, name and shimmer as they were set by any
                // earlier emission.
                it.uinfo_0?.let { userInfo ->
                    ImageLoader.getInstance().displayImage(userInfo.avatar, viewBinder.layoutSelf.ivAvaterMan)
                    viewBinder.layoutSelf.tvName1.text = userInfo.nick
                    UICompat.applyShimmer(userInfo.noble_level, viewBinder.layoutSelf.shimmer1)
                    // Replaces the listener from onViewCreated with an equivalent one using key 0,
                    // and only when uinfo_0 is present.
                    viewBinder.layoutSelf.ivAvaterMan.setOnClickListener(ConjugalLoveClickListener(this@ConjugalLoveRankFragment, 0))
                }
                it.uinfo_1?.let { user ->
                    ImageLoader.getInstance().displayImage(user.avatar, viewBinder.layoutSelf.ivAvaterFemale)
                    viewBinder.layoutSelf.tvName2.text = user.nick
                    UICompat.applyShimmer(user.noble_level, viewBinder.layoutSelf.shimmer2)
                }
                // The flash marker is visible only when is_flash equals 1; without ring info it is
                // hidden but the ring image is left untouched.
                if (it.ring_info != null && it.cp_id > 0) {
                    viewBinder.layoutSelf.ivRingFlash.visibility = if (it.ring_info.is_flash == 1) View.VISIBLE else View.GONE
                    ImageLoader.getInstance().displayImage(it.ring_info.url_front, viewBinder.layoutSelf.ivRing)
                } else {
                    viewBinder.layoutSelf.ivRingFlash.visibility = View.GONE
                }
                // Score and rank go through different Utils formatters, each turning the number
                // into display text.
                viewBinder.layoutSelf.tvHot.text = Utils.formatCount(it.score)
                viewBinder.layoutSelf.tvRanking.text = Utils.formatFanCount(it.rank)

            } else {
                viewBinder.layoutSelf.root.visibility = View.GONE
                viewBinder.tvNoCp.visibility = View.VISIBLE
            }
        })

        // A null or empty list changes nothing, so podium slots keep whatever they showed before.
        viewModel.topThreeData.observe(viewLifecycleOwner, Observer { cpInfoList ->
            cpInfoList?.run {
                if (this.isNotEmpty()) {
                    // Each couple is placed by its rank field, not its list position; ranks other
                    // than 1, 2 or 3 are skipped, and the podium containers are only ever made
                    // visible here, never hidden again.
                    this.forEach { cpInfo ->
                        when {
                            cpInfo.rank == 1 -> {
                                viewBinder.llFirst.visibility = View.VISIBLE
                                // The animation receives a map from slot key to avatar image plus
                                // the list of clickable keys, which must use the same "key1" and
                                // "key2" strings the play callbacks compare against.
                                val dynamicInfo = IAnimPlayView.PlayDynamicInfo()
                                val keyMap = HashMap<String, IAnimPlayView.ImageInfo>()
                                dynamicInfo.images = keyMap
                                dynamicInfo.clickKey = ArrayList<String>().apply {
                                    add("key1")
                                    add("key2")
                                }
                                // Stores the couple where the ivFirst play callback reads it
                                // through openUserSpace.
                                viewBinder.ivFirst.setTag(R.id.cp_info, cpInfo)
                                // For a hidden couple both slots get the hidden avatar and nick,
                                // the score is masked and shimmer level 0 is applied to both
                                // names.
                                if (cpInfo.hidden_info != null) {
                                    keyMap["key1"] = IAnimPlayView.ImageInfo(cpInfo.hidden_info.avatar, 100, 100)
                                    keyMap["key2"] = IAnimPlayView.ImageInfo(cpInfo.hidden_info.avatar, 100, 100)
                                    viewBinder.tvFirstName1.text = cpInfo.hidden_info.nick
                                    viewBinder.tvFirstName2.text = cpInfo.hidden_info.nick
                                    viewBinder.tvFirstHot.text = "*****"
                                    UICompat.applyShimmer(0, viewBinder.shimmerFirst1)
                                    UICompat.applyShimmer(0, viewBinder.shimmerFirst2)
                                } else {
                                    // A null partner leaves its key out of the map and keeps the
                                    // previous name and shimmer; every avatar is requested at 100
                                    // by 100.
                                    cpInfo.uinfo_0?.let {
                                        keyMap["key1"] = IAnimPlayView.ImageInfo(it.avatar, 100, 100)
                                        viewBinder.tvFirstName1.text = it.nick
                                        UICompat.applyShimmer(it.noble_level, viewBinder.shimmerFirst1)
                                    }
                                    cpInfo.uinfo_1?.let {
                                        keyMap["key2"] = IAnimPlayView.ImageInfo(it.avatar, 100, 100)
                                        viewBinder.tvFirstName2.text = it.nick
                                        UICompat.applyShimmer(it.noble_level, viewBinder.shimmerFirst2)
                                    }
                                    viewBinder.tvFirstHot.text = Utils.formatCount(cpInfo.score)
                                }
                                // Plays the rank-1 animation asset with the filled slots; it runs
                                // on each emission, so new data restarts it.
                                viewBinder.ivFirst.playFromAssets("svga/rank/cp_rank_1.svga", dynamicInfo)
                                // Without ring info only the flash view is hidden; the ring image
                                // keeps any earlier picture.
                                if (cpInfo.ring_info == null) {
                                    viewBinder.svgaFirstRingFlash.visibility = View.GONE
                                } else {
                                    viewBinder.svgaFirstRingFlash.visibility = if (cpInfo.ring_info.is_flash == 1) View.VISIBLE else View.GONE
                                    ImageLoader.getInstance().displayImage(cpInfo.ring_info.url_front, viewBinder.ivFirstRing)
                                }
                            }
                            // Rank 2 repeats the rank-1 steps with the second podium views and its
                            // own animation asset.
                            cpInfo.rank == 2 -> {
                                viewBinder.ivSecond.setTag(R.id.cp_info, cpInfo)
                                viewBinder.llSecond.visibility = View.VISIBLE
                                val dynamicInfo = IAnimPlayView.PlayDynamicInfo()
                                val keyMap = HashMap<String, IAnimPlayView.ImageInfo>()
                                dynamicInfo.images = keyMap
                                dynamicInfo.clickKey = ArrayList<String>().apply {
                                    add("key1")
                                    add("key2")
                                }

                                if (cpInfo.hidden_info != null) {
                                    keyMap["key1"] = IAnimPlayView.ImageInfo(cpInfo.hidden_info.avatar, 100, 100)
                                    keyMap["key2"] = IAnimPlayView.ImageInfo(cpInfo.hidden_info.avatar, 100, 100)
                                    viewBinder.tvSecondName1.text = cpInfo.hidden_info.nick
                                    viewBinder.tvSecondName2.text = cpInfo.hidden_info.nick
                                    viewBinder.tvSecondHot.text = "*****"
                                    UICompat.applyShimmer(0, viewBinder.shimmerSecond1)
                                    UICompat.applyShimmer(0, viewBinder.shimmerSecond2)
                                } else {
                                    cpInfo.uinfo_0?.let {
                                        keyMap["key1"] = IAnimPlayView.ImageInfo(it.avatar, 100, 100)
                                        viewBinder.tvSecondName1.text = it.nick
                                        UICompat.applyShimmer(it.noble_level, viewBinder.shimmerSecond1)
                                    }
                                    cpInfo.uinfo_1?.let {
                                        keyMap["key2"] = IAnimPlayView.ImageInfo(it.avatar, 100, 100)
                                        viewBinder.tvSecondName2.text = it.nick
                                        UICompat.applyShimmer(it.noble_level, viewBinder.shimmerSecond2)
                                    }
                                    viewBinder.tvSecondHot.text = Utils.formatCount(cpInfo.score)
                                }
                                viewBinder.ivSecond.playFromAssets("svga/rank/cp_rank_2.svga", dynamicInfo)
                                if (cpInfo.ring_info == null) {
                                    viewBinder.svgaSecondRingFlash.visibility = View.GONE
                                } else {
                                    viewBinder.svgaSecondRingFlash.visibility = if (cpInfo.ring_info.is_flash == 1) View.VISIBLE else View.GONE
                                    ImageLoader.getInstance().displayImage(cpInfo.ring_info.url_front, viewBinder.ivSecondRing)
                                }
                            }
                            // Rank 3 repeats the same steps with the third podium views and its
                            // own animation asset.
                            cpInfo.rank == 3 -> {
                                viewBinder.ivThird.setTag(R.id.cp_info, cpInfo)
                                viewBinder.llThird.visibility = View.VISIBLE
                                val dynamicInfo = IAnimPlayView.PlayDynamicInfo()
                                val keyMap = HashMap<String, IAnimPlayView.ImageInfo>()
                                dynamicInfo.images = keyMap
                                dynamicInfo.clickKey = ArrayList<String>().apply {
                                    add("key1")
                                    add("key2")
                                }

                                if (cpInfo.hidden_info != null) {
                                    keyMap["key1"] = IAnimPlayView.ImageInfo(cpInfo.hidden_info.avatar, 100, 100)
                                    keyMap["key2"] = IAnimPlayView.ImageInfo(cpInfo.hidden_info.avatar, 100, 100)
                                    viewBinder.tvThirdName1.text = cpInfo.hidden_info.nick
                                    viewBinder.tvThirdName2.text = cpInfo.hidden_info.nick
                                    viewBinder.tvThirdHot.text = "*****"
                                    UICompat.applyShimmer(0, viewBinder.shimmerThird1)
                                    UICompat.applyShimmer(0, viewBinder.shimmerThird2)
                                } else {
                                    cpInfo.uinfo_0?.let {
                                        keyMap["key1"] = IAnimPlayView.ImageInfo(it.avatar, 100, 100)
                                        viewBinder.tvThirdName1.text = it.nick
                                        UICompat.applyShimmer(it.noble_level, viewBinder.shimmerThird1)
                                    }
                                    cpInfo.uinfo_1?.let {
                                        keyMap["key2"] = IAnimPlayView.ImageInfo(it.avatar, 100, 100)
                                        viewBinder.tvThirdName2.text = it.nick
                                        UICompat.applyShimmer(it.noble_level, viewBinder.shimmerThird2)
                                    }
                                    viewBinder.tvThirdHot.text = Utils.formatCount(cpInfo.score)
                                }
                                viewBinder.ivThird.playFromAssets("svga/rank/cp_rank_3.svga", dynamicInfo)
                                if (cpInfo.ring_info == null) {
                                    viewBinder.svgaThirdRingFlash.visibility = View.GONE
                                } else {
                                    viewBinder.svgaThirdRingFlash.visibility = if (cpInfo.ring_info.is_flash == 1) View.VISIBLE else View.GONE
                                    ImageLoader.getInstance().displayImage(cpInfo.ring_info.url_front, viewBinder.ivThirdRing)
                                }

                            }

                        }
                    }
                }
            }
        })
    }


}

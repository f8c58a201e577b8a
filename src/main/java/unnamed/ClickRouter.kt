/*
 * Routes item clicks from many unrelated lists through one listener, where the constructor's kind
 * picks the branch in onItemClick and fixes what target must be cast to. Each branch casts target
 * to its host screen, reads the tapped row through that host's adapter and then acts on it.
 * Depending on the clicked view id, it opens a profile, shows a dialog, updates a view model's
 * LiveData, posts a request or moves a selection. Callers alone keep kind and target matched: a
 * mismatched pair fails at the branch's cast with a ClassCastException. Several branches also send
 * an analytics event or dismiss their own dialog once the click is handled.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.util.Pair
import com.telletor.account.adapter.GuardianAdapter
import com.telletor.ar.R
import com.telletor.base.ui.activity.PreviewPictureActivity
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.cp.contract.CPNestViewModel
import com.telletor.cp.entity.BgRes
import com.telletor.cp.entity.NotCPUserRes
import com.telletor.cp.ui.fragment.BgPreFragment
import com.telletor.cp.ui.fragment.CPBgFragment
import com.telletor.cp.ui.fragment.CPNoTFragment
import com.telletor.dynamic.contract.GiftRankingViewModel
import com.telletor.dynamic.contract.LoadGiftOrUpdateCallback
import com.telletor.dynamic.contract.ReleaseDynamicViewModel
import com.telletor.dynamic.entity.GiftInfo
import com.telletor.dynamic.entity.GiftRankInfo
import com.telletor.dynamic.entity.TopicInfo
import com.telletor.dynamic.ui.activity.ReleaseDynamicActivity
import com.telletor.dynamic.ui.fragment.GiftRankFragment
import com.telletor.dynamic.ui.fragment.TopicFragment
import com.telletor.entity.GuardianRes
import com.telletor.family.contract.ApplyViewModel
import com.telletor.family.entity.ApplyRes
import com.telletor.family.entity.MemberInfo
import com.telletor.family.ui.fragment.ApplyFragment
import com.telletor.family.ui.fragment.DelMemberFragment
import com.telletor.family.ui.fragment.MemberFragment
import com.telletor.family.ui.fragment.MemberSelectFragment
import com.telletor.gift.contract.GiftModel
import com.telletor.gift.entity.GiftAtlasInfo
import com.telletor.gift.entity.GiftAtlasRes
import com.telletor.gift.ui.fragment.GiftAtlasFragment
import com.telletor.gift.ui.fragment.GiftAtlasPreviewFragment
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.KRoomPresenter
import com.telletor.kroom.core.KRoomJNI
import com.telletor.kroom.entity.CharmResInfo
import com.telletor.kroom.entity.RoomModelResInfo
import com.telletor.kroom.ui.DrawGiftControl
import com.telletor.kroom.ui.fragment.ActivityGameFragment
import com.telletor.kroom.ui.fragment.CharmDialogFragment
import com.telletor.kroom.ui.fragment.GameToolsFragment
import com.telletor.kroom.ui.fragment.GatherFragment
import com.telletor.kroom.ui.fragment.ModeRadioFragment
import com.telletor.kroom.ui.fragment.ModeSelectFragment
import com.telletor.kroom.ui.fragment.ModeSingFragment
import com.telletor.kroom.ui.fragment.RoomExitFragment
import com.telletor.kroom.ui.fragment.ThemeFragment
import com.telletor.kroom.ui.fragment.ThirdGameInfoCallback
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.PrivateChatActivity
import com.quavovo.hsing.activity.RingStoreActivity
import com.quavovo.hsing.activity.UserSpaceActivity
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.fragment.RushingFragment
import com.quavovo.hsing.fragment.VideoSettingFragment
import com.quavovo.hsing.model.KRoom
import com.quavovo.hsing.model.KRoomInfo
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.InputMethodUtils
import com.quavovo.hsing.utils.KRoomManager
import com.quavovo.hsing.utils.PhotoInfo
import com.quavovo.hsing.utils.PhotoUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.SensorsReport
import com.quavovo.hsing.utils.net.HttpsUtils

/**
 * target is the object that owns the list (an adapter, fragment, activity or control) and kind
 * selects its branch; both are fixed at construction, so one instance serves a single kind of
 * list.
 */
class ClickRouter(val target: Any, val kind: Int) :
    BaseRecyAdapter.OnItemClickListener {
    /**
     * adapter is the adapter that raised the click, but only branches 6 and 9 read it; the others
     * reach their list through target. position is the tapped row's index and view is the clicked
     * view, whose id chooses the action in several branches.
     */
    override fun onItemClick(
        adapter: BaseRecyAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Kinds 0 to 18 are matched explicitly; any other value, negative ones included, falls
        // into the last branch, which expects a VideoSettingFragment.
        when (kind) {
            0 -> {
                val self = target as GuardianAdapter
                // A null row is ignored; otherwise the guardian's uid opens that user's space.
                val item = self.getItem(position) as GuardianRes.GuardianInfo?
                if (item != null) {
                    UserSpaceActivity.openSpace(view.context, item.uid)
                }
            }
            1 -> {
                // Background list: the preview icon shows the background in a dialog, and the buy
                // button asks the shared CPNestViewModel to switch the house background. Other
                // view ids do nothing.
                val self = target as CPBgFragment
                val item = self.adapter.getItem(position) as BgRes.BgInfo?
                if (item != null) {
                    when (view.id) {
                        R.id.iv_product_preview -> {
                            val bgUrl = item.cp_homepage_bg
                            // With no homepage url there is nothing to preview, so neither the
                            // dialog nor the analytics event happens.
                            if (bgUrl != null) {
                                val bundle = Bundle()
                                val preFragment = BgPreFragment()
                                bundle.putString("bg_url", bgUrl)
                                preFragment.setArguments(bundle)
                                // The child fragment manager makes the preview dialog belong to
                                // CPBgFragment rather than to its activity.
                                preFragment.show(self.childFragmentManager, "")
                                SensorsReport.Builder("app_couple_coverPreview").build().track2()
                            }
                        }
                        R.id.tv_buy -> {
                            // used == 1 marks the background already in use, so buying it again is
                            // skipped; any other value, 0 included, sends the update.
                            if (item.used != 1) {
                                ViewModelUtils.getSharedViewModel(
                                    self,
                                    CPNestViewModel::class.java
                                ).updateHouseBg(item)
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
            2 -> {
                // Avatar opens the user's space; the action button opens the ring store when
                // is_love == 1 and otherwise a private chat keyed by fuid under "opposite_uid".
                // Other view ids are ignored.
                val self = target as CPNoTFragment
                val item = self.adapter.getItem(position) as NotCPUserRes.UserInfo?
                if (item != null) {
                    when (view.id) {
                        R.id.ivAvatar -> UserSpaceActivity.openSpace(self.activity, item.fuid)
                        R.id.tvAction -> {
                            if (item.is_love == 1) {
                                RingStoreActivity.start(self.activity, item.fuid)
                            } else {
                                ActivityUtil.startActivitySafely(
                                    self.activity,
                                    Intent(
                                        self.activity,
                                        PrivateChatActivity::class.java
                                    )
                                        .putExtra("opposite_uid", item.fuid)
                                )
                            }
                        }
                    }
                }
            }
            3 -> {
                // Photo grid of the post editor: the delete icon removes a photo, a tap on a cell
                // with no photo starts picking, and a tap on a photo opens the preview.
                val self = target as ReleaseDynamicActivity
                val viewId = view.id
                val photoInfos = self.photos
                val adapter = self.photoAdapter
                if (viewId == R.id.ivDelete) {
                    // The row is removed from the activity's photos by equality, and the adapter
                    // is refreshed only when that removal changed the list.
                    val item = adapter.getItem(position)
                    //删除动态的照片
                    if (photoInfos.remove(item)) {
                        adapter.setPhotos(photoInfos)
                    }
                    // Runs even if nothing was removed, so the editor recomputes its state after
                    // every delete tap.
                    self.onPhotosChanged()
                } else {
                    // The add-photo path runs whenever getItem gives null for the tapped position.
                    val item = adapter.getItem(position) as PhotoInfo?
                    //添加照片
                    if (item == null) {
                        // The keyboard, bottom panel and panel switch are reset before the picker
                        // opens, so the editor is in its plain typing state when it returns.
                        InputMethodUtils.hideSoftInput(self.getContentEdit())
                        self.getBottomPanel().setVisibility(View.GONE)
                        self.getPanelSwitch().setSelected(false)
                        self.pickPhotos(100)
                        ReportUtil.appName
                    } else {
                        //预览照片
                        if (!photoInfos.isNullOrEmpty()) {
                            // The preview reads its photos from the static pendingPhotos. A new
                            // ArrayList is handed over, so later edits to photos leave the
                            // preview's list unchanged. photo_position picks the first photo
                            // shown.
                            PreviewPictureActivity.pendingPhotos = ArrayList(photoInfos)
                            ActivityUtil.startActivitySafely(
                                self,
                                Intent(self, PreviewPictureActivity::class.java)
                                    .putExtra("photo_position", position)
                            )
                        }
                    }
                }
            }
            4 -> {
                // Gift ranking. When the selected tab is not the current user's uid, an empty row
                // or the action button opens the gift popup for the current rankType. Tapping a
                // ranked row expands or collapses that user's gift list through giftListUpdate.
                val self = target as GiftRankFragment
                val item = self.adapter.getItem(position) as GiftRankInfo?
                val viewId = view.id
                val window = self.giftPopWindow
                if (viewId == R.id.ivUserAvatar) {
                    if (item == null) {
                        // The popup is offered only when selectedTab differs from the signed-in
                        // uid.
                        if ((self.viewModel as GiftRankingViewModel).selectedTab != ArbChatApplication.instance.uid) {
                            window.showGifts((self.viewModel as GiftRankingViewModel).rankType)
                        }
                    } else {
                        // An avatar on a filled row opens that user's space.
                        UserSpaceActivity.openSpace(self.activity, item.uid)
                    }
                } else if (viewId == R.id.tvAction) {
                    if ((self.viewModel as GiftRankingViewModel).selectedTab != ArbChatApplication.instance.uid) {
                        window.showGifts((self.viewModel as GiftRankingViewModel).rankType)
                    }
                } else {
                    if (item == null) {
                        if ((self.viewModel as GiftRankingViewModel).selectedTab != ArbChatApplication.instance.uid) {
                            window.showGifts((self.viewModel as GiftRankingViewModel).rankType)
                        }
                    } else {
                        val vm = self.viewModel as GiftRankingViewModel
                        val updateData = vm.giftListUpdate
                        // giftListUpdate holds a Pair of the expanded rank row and its gift list,
                        // or null when no row is expanded.
                        val gift = updateData.value as Pair<*, *>?
                        val selected = gift?.first as GiftRankInfo?
                        //点击同一个，则关闭
                        if (selected != null && item.uid == selected.uid) {
                            updateData.setValue(null)
                            return
                        }
                        val giftCache = vm.giftCache
                        // giftCache is keyed by uid; a hit shows the stored list at once with no
                        // request.
                        val giftInfos = giftCache[item.uid]
                        if (giftInfos != null) {
                            updateData.setValue(Pair(item, giftInfos))
                        } else {
                            // On a miss the row expands first with an empty list so the UI
                            // responds at once. The first page (start 0) is then requested, and
                            // LoadGiftOrUpdateCallback gets the view model and row to apply the
                            // result.
                            val giftInfoList: MutableList<GiftInfo> = ArrayList()
                            updateData.setValue(Pair(item, giftInfoList))
                            val usid: Int = vm.rankType
                            val uid: String = item.uid.toString()
                            val request = ApiUtils.createRequestMap("gift.getUserSongGiftList")
                            request["usid"] = usid
                            request["rank_uid"] = uid
                            request["start"] = 0
                            HttpsUtils.postWithCallback(
                                request,
                                LoadGiftOrUpdateCallback(vm, item)
                            )
                        }
                    }
                }
            }
            5 -> {
                // Topic picker as a single toggle on topicLiveData: tapping the current topic
                // (same tpid) clears it, and tapping any other topic replaces it.
                val self = target as TopicFragment
                val item = self.adapter.getItem(position) as TopicInfo?
                if (item != null) {
                    val vm = self.viewModel as ReleaseDynamicViewModel
                    if (vm.topicLiveData.value != null && (vm.topicLiveData.value as TopicInfo?)?.tpid == item.tpid) {
                        // Returning here keeps the cleared topic from being set again just below.
                        vm.topicLiveData.setValue(null)
                        return
                    }
                    vm.topicLiveData.setValue(item)
                }
            }
            6 -> {
                // Family applications: the avatar opens the applicant's space. The select icon
                // flips selectClient, redraws the row and mirrors the flag into the view model's
                // pendingApplies.
                val self = target as ApplyFragment
                val item = self.adapter.getItem(position) as ApplyRes.ApplyInfo?
                if (item != null) {
                    when (view.id) {
                        R.id.ivAvatar -> UserSpaceActivity.openSpace(view.context, item.uid)
                        R.id.ivSelect -> {
                            item.selectClient = !item.selectClient
                            // The redraw goes through the adapter argument, the one that reported
                            // the click.
                            adapter.notifyItemChanged(position)
                            val vm = self.viewModel as ApplyViewModel
                            val isSelect: Boolean = item.selectClient
                            val modelList = vm.pendingApplies
                            if (isSelect) {
                                modelList.add(item)
                            } else {
                                modelList.remove(item)
                            }
                            // The action group is visible only while pendingApplies has entries.
                            // Example: select two, then deselect one, and it stays shown; deselect
                            // both and it hides.
                            if ((self.viewModel as ApplyViewModel).pendingApplies.isEmpty()) {
                                self.groupAction.setVisibility(View.GONE)
                            } else {
                                self.groupAction.setVisibility(View.VISIBLE)
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
            7 -> {
                // Member list: the delete icon opens a removal dialog carrying the member as a
                // parcel under "param_member_info", and the avatar opens the member's space; other
                // view ids are ignored.
                val self = target as MemberFragment
                val item = self.adapter.getItem(position) as MemberInfo?
                if (item != null) {
                    if (view.id == R.id.ivDele) {
                        val bundle = Bundle()
                        bundle.putParcelable("param_member_info", item)
                        val fragment = DelMemberFragment()
                        fragment.setArguments(bundle)
                        // The dialog is shown on the manager that holds MemberFragment, not on
                        // that fragment's child manager.
                        fragment.show(self.parentFragmentManager, "del")
                    } else if (view.id == R.id.ivAvatar) {
                        UserSpaceActivity.openSpace(view.context, item.uid)
                    }
                }
            }
            8 -> {
                // The avatar opens the member's space; any other view passes the member to
                // onSelected, and nothing happens when no callback is set.
                val self = target as MemberSelectFragment
                val item = self.adapter.getItem(position) as MemberInfo?
                if (item != null) {
                    if (view.id == R.id.ivAvatar) {
                        UserSpaceActivity.openSpace(view.context, item.uid)
                    } else {
                        self.onSelected?.invoke(item)
                    }
                }
            }
            9 -> {
                // The atlas preview needs a fragment manager, a loaded atlas and its level list;
                // if any is missing the tap is ignored.
                val self = target as GiftAtlasFragment
                val manager = self.fragmentManager
                if (manager != null) {
                    val atlasRes = (self.viewModel as GiftModel).atlas.value as GiftAtlasRes?
                    if (atlasRes != null) {
                        val levels = atlasRes.levels
                        if (levels != null) {
                            // Unlike the other branches, this cast has no null check, so the path
                            // expects getItem to return a gift for the tapped position.
                            val giftInfo = adapter.getItem(position) as GiftAtlasInfo
                            val bundle = Bundle()
                            val dialogFragment = GiftAtlasPreviewFragment()
                            // The gift and thresholds are set as fields on the dialog instance,
                            // and the bundle passed as arguments stays empty.
                            dialogFragment.giftInfo = giftInfo
                            dialogFragment.levelThresholds = levels
                            dialogFragment.setArguments(bundle)
                            dialogFragment.show(manager, "pre")
                        }
                    }
                }
            }
            10 -> {
                // Template tap on the drawing control: clear the canvas, take the template's name
                // as input text, set draw type 1, load the template, then report the click.
                // Clearing first keeps earlier strokes off the loaded template.
                val self = target as DrawGiftControl
                val info = self.adapter.getItem(position)
                if (info != null) {
                    self.drawView.clear()
                    self.inputText = info.name
                    self.drawView.setDrawType(1)
                    self.drawView.loadTemplate(info, true)
                    reportEvent(
                        SensorsReport.Builder("app_drawGift_click"),
                        "type",
                        "模板"
                    )
                }
            }
            11 -> {
                // Game list: rows with a non-empty url either fetch a uid and token first, when
                // thirdGame == 1, through a callback that gets both row and fragment, or launch
                // directly.
                val self = target as ActivityGameFragment
                val item = self.playAdapter.getItem(position)
                if (item != null && !TextUtils.isEmpty(item.url)) {
                    if (item.thirdGame == 1) {
                        HttpsUtils.postWithCallback(
                            ApiUtils.createRequestMap("Action/MiniGame.getUidAndToken"),
                            ThirdGameInfoCallback(item, self)
                        )
                    } else {
                        self.launchGame(item)
                    }
                }
                // The dialog is dismissed on every tap, even when the row is null or has no url.
                self.dismissAllowingStateLoss()
            }
            12 -> {
                // A charm-list tap opens the room's user card for that uid, then closes the
                // enclosing dialog when the parent fragment is a BaseDialogFragment.
                val self = target as CharmDialogFragment.CharmFragment
                val item = self.adapter.getItem(position) as CharmResInfo.CharmUser?
                if (item != null) {
                    KRoomPresenter.getInstance().showUserInfoCard(item.uid)
                    val parentFragment = self.parentFragment
                    if (parentFragment is BaseDialogFragment) {
                        parentFragment.dismissAllowingStateLoss()
                    }
                }
            }
            13 -> {
                // A game-tool tap sends an update only if its little_game_type or game_tool_id
                // differs from the room's current game. Picking the current tool just closes the
                // dialog.
                val self = target as GameToolsFragment
                val item = self.adapter.getItem(position) as RoomModelResInfo.ModToolsInfo?
                if (item != null && (item.little_game_type != KRoomCore.getInstance().game.getLittleGameType() ||
                            item.game_tool_id != KRoomCore.getInstance().game.getGameToolId())
                ) {
                    // The update needs the current room id; with no room info the update is
                    // skipped but the dialog still closes.
                    val roomInfo: KRoomInfo? = KRoomJNI.getRoomInfo()
                    roomInfo?.let{
                        KRoomManager.getInstance().updateGameTool(roomInfo.roomId, item.little_game_type, item.game_tool_id)
                    }

                    ReportUtil.appName
                }

                self.dismissAllowingStateLoss()
            }
            14 -> {
                val self = target as GatherFragment
                // A null row maps to uid 0. Only a positive uid opens the user card and closes the
                // dialog, so an empty row leaves the dialog open.
                val info = self.userAdapter.getItem(position)
                val uid = if (info == null) 0 else info.getUid()

                if (uid > 0) {
                    KRoomPresenter.getInstance().showUserInfoCard(uid)
                    self.dismissAllowingStateLoss()
                }
            }
            15 -> {
                // Mode picker. game_type 1 opens the sing-mode dialog. Otherwise little_game_type
                // chooses: 9 asks for confirmation, 3 opens the KTV dialog, 8 opens the heartbeat
                // dialog and any other value opens the radio-mode dialog. Each acts only if the
                // value differs from the room's current little game type.
                val self = target as ModeSelectFragment
                val item = self.getModeAdapter().getItem(position)
                if (item != null) {
                    if (item.game_type == 1) {
                        val manager = self.fragmentManager
                        if (manager != null) {
                            val bundle = Bundle()
                            val fragment = ModeSingFragment()
                            fragment.setArguments(bundle)
                            fragment.show(manager, "")
                        }
                    } else {
                        when (item.little_game_type) {
                            9 -> if (KRoomCore.getInstance().game.getLittleGameType() != item.little_game_type) {
                                // The confirmation uses the host-tips string and two
                                // MultiplexedCallback instances, built with selectors 5 and 6.
                                KRoomPresenter.getInstance().showConfirm(
                                    ArbChatApplication.getResString(R.string.kroom_mode_host_tips),
                                    MultiplexedCallback(5),
                                    MultiplexedCallback(6)
                                )
                            }
                            3 -> {
                                if (KRoomCore.getInstance().game.getLittleGameType() != item.little_game_type) {
                                    KRoomPresenter.getInstance().showKtvModeDialog(true)
                                }
                                ReportUtil.appName
                            }
                            8 -> if (KRoomCore.getInstance().game.getLittleGameType() != item.little_game_type) {
                                KRoomPresenter.getInstance().showHeartbeatModeDialog(true)
                            }
                            else -> if (KRoomCore.getInstance().game.getLittleGameType() != item.little_game_type) {
                                val manager = self.fragmentManager
                                if (manager != null) {
                                    val bundle = Bundle()
                                    val fragment = ModeRadioFragment()
                                    fragment.setArguments(bundle)
                                    fragment.show(manager, "")
                                }
                            }
                        }
                    }
                    // Any non-null row closes this dialog, after any follow-up dialog has been
                    // shown on the same fragment manager.
                    self.dismissAllowingStateLoss()
                }
            }
            16 -> {
                // Entering a recommended room needs only its rid, so a KRoom carries just that id.
                // room_order is 1-based: position 0 reports "1".
                val self = target as RoomExitFragment
                val item = self.adapter.getItem(position)
                if (item != null) {
                    val room = KRoom()
                    room.setRid(item.rid.toString())
                    KRoomCore.getInstance().enterRoomDefault(room)
                    val builder = SensorsReport.Builder("app_room_entrance")
                    builder.put("room_entrance", "房间退出推荐列表")
                    builder.put("room_order", (position + 1).toString())
                    builder.build().track2()
                }
            }
            17 -> {
                // selectedTheme is stored before branching, and theme_order reports the 1-based
                // position. A theme with customize == 1 and id 0 opens the image selector with the
                // fixed ratio and code shown; any other theme is applied directly.
                val self = target as ThemeFragment
                self.selectedTheme = self.themeAdapter.getItem(position)
                val builder = SensorsReport.Builder("app_theme_click")
                builder.put("theme_order", (position + 1).toString())
                builder.build().track2()
                if (self.selectedTheme!!.customize == 1 && self.selectedTheme!!.id == 0) {
                    PhotoUtil.openImageSelectorWithRatio(
                        1.7777778f,
                        0x3e9,
                        self.activity
                    )
                } else {
                    self.selectTheme(self.selectedTheme)
                }
            }
            18 -> {
                // Single selection with minimal redraw: only the old and new rows refresh.
                // Example: with row 2 selected, a tap on 5 sets selectedPosition to 5 and redraws
                // 2 and 5; tapping 2 again does nothing.
                val self = target as RushingFragment
                val adapter = self.adapter
                val prePosition: Int = adapter.selectedPosition
                if (prePosition != position) {
                    adapter.selectedPosition = position
                    adapter.notifyItemChanged(prePosition)
                    adapter.notifyItemChanged(position)
                }
            }
            else -> {
                // The tapped setting becomes selected, and the whole list refreshes because the
                // previous selection's position is not kept.
                val self = target as VideoSettingFragment
                val adapter = self.adapter
                val info = adapter.getItem(position)
                if (info != null) {
                    adapter.selected = info
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

}

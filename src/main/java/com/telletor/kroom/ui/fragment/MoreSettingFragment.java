/*
 * Shows a bottom sheet with a five-column grid of room actions and runs the chosen action.
 * onCreateView inflates the layout and paints its background. onViewCreated attaches a shared
 * adapter and a click listener that switches on each item's numeric type. A worker task builds the
 * item list from the room info, the current user's room role, the game type and the speak limit,
 * then posts the list back to the UI thread. For the lucky-number item, an HTTP config request
 * later fills in its price label and icon and stores luckyConfig, which the click handler reads to
 * decide whether a wallet check is needed.
 */
package com.telletor.kroom.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.km.kroom.ui.fragment.CalulatorDialogFragment;
import com.telletor.ar.R;
import com.telletor.base.richmedia.RichUtilsKt;
import com.telletor.base.richmedia.span.RichImageSpan;
import com.telletor.base.ui.BottomItemFragment;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.KRoomPresenter;
import com.telletor.kroom.core.KRoomJNI;
import com.telletor.kroom.core.RoomClient;
import com.telletor.kroom.entity.LuckyNumberConfig;
import com.telletor.kroom.ui.activity.RoomThemesActivity;
import com.telletor.kroom.ui.adapter.SettingAdapter;
import com.telletor.utils.UIHandler;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.FeedbackActivity;
import com.quavovo.hsing.activity.KRoomInformationActivity;
import com.quavovo.hsing.activity.RoomBlackListActivity;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.fragment.LuckyNumDialogFragment;
import com.quavovo.hsing.fragment.WalletCheckFragment;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.BGUtil;
import com.quavovo.hsing.utils.BaseSPUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.GameRulePopWindow;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.WrapContentGridLayoutManager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;

import unnamed.ComposeUtilsKt;

public class MoreSettingFragment extends BaseBottomDialogFrament {


	/**
	 * Shared by three paths: the click listener reads items from it, the UI-thread post fills it,
	 * and the lucky-number HTTP callback scans it to refresh one row.
	 */
	public final SettingAdapter settingAdapter = new SettingAdapter();
	/**
	 * Null until the lucky-number config request succeeds. If a click arrives first, case 23
	 * treats the price as 0 and sends the lucky number with no wallet check.
	 */
	public LuckyNumberConfig luckyConfig;


	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.kroom_seeting_more, container, false);


		// Paints the room dialog colour behind the inflated view; the corner radius set below
		// replaces square corners on the top edge only.
		BGUtil util = BGUtil.Companion.create(view);
		util.applySolidBackground(ArbChatApplication.instance.getResources().getColor(R.color.room_dialog_bg_color), 0.0F, 0, 0);
		float radius = ViewUtil.cornerRadius;
		// only the top corners are rounded
		util.setCornerRadius(radius, radius, 0.0F, 0.0F);

		return view;
	}


	public static final int defaultFlag = 0;

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		TextView tvSettingTitle = view.findViewById(R.id.tvSettingTitle);
		RecyclerView recycleSetting = (RecyclerView) ComposeUtilsKt.setTextAndFindView(R.string.room_basic_tools, tvSettingTitle, view, R.id.recycleSetting);

		recycleSetting.setAdapter(settingAdapter);

		// Five items per row.
		recycleSetting.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 5));
		settingAdapter.setOnItemClickListener(new BaseRecyAdapter.OnItemClickListener() {
			@Override
			public final void onItemClick(BaseRecyAdapter adapter, View view, final int position) {

				// A click on the item's tvSetting child takes its own branch. Only types 23 and 19
				// open a dialog there, but the sheet is dismissed for every type.
				if (view.getId() == R.id.tvSetting) {
					int type = ((DropDownMenuItem) settingAdapter.getItem(position)).type;

					switch (type) {

						// Any lucky-number dialog the presenter already holds is dismissed and
						// cleared before a new one is stored and shown, so the presenter keeps a
						// reference only to the latest dialog.
						case 23: {
							KRoomPresenter presenter = KRoomPresenter.getInstance();
							FragmentActivity activity = presenter.getHostActivity();
							if (!presenter.isActivityInvalid()) {
								BaseDialogFragment dialog = presenter.luckyNumFragment;
								if (dialog != null) {
									dialog.dismissAllowingStateLoss();
									presenter.luckyNumFragment = null;
								}
								presenter.luckyNumFragment = new LuckyNumDialogFragment();
								presenter.luckyNumFragment.show(activity.getSupportFragmentManager(), "res");
							}
						}
						break;

						case 19: {
							KRoomPresenter presenter = KRoomPresenter.getInstance();
							FragmentActivity activity = presenter.getHostActivity();
							if (!presenter.isActivityInvalid()) {
								// Pending fragment transactions are run before the old calculator
								// dialog is looked up and replaced.
								activity.getSupportFragmentManager().executePendingTransactions();
								BaseDialogFragment dialog = presenter.calculatorFragment;
								if (dialog != null) {
									dialog.dismissAllowingStateLoss();
									presenter.calculatorFragment = null;
								}
								presenter.calculatorFragment = new CalulatorDialogFragment();
								presenter.calculatorFragment.show(activity.getSupportFragmentManager(), "res");
							}
						}
						break;
					}

					dismissAllowingStateLoss();
					return;

				}


				// Whole-item click path. The sheet is dismissed first, then the action for the
				// type runs; any exception in the switch is caught and logged below.
				int type = ((DropDownMenuItem) settingAdapter.getItem(position)).type;


				try {
					dismissAllowingStateLoss();
					// Cases 20 and 13 use this value directly. Case 19 fetches its own copy and
					// checks it for null, and cases 9 and 10 call getRoomInfo again.
					KRoomInfo room = KRoomJNI.getRoomInfo();
					switch (type) {


						// Opens the horn input only when the presenter callback and its room view
						// exist. Failures are logged under the KRoomPresenter tag inside this
						// case, so they never reach the outer catch.
						case 24: {
							KRoomPresenter presenter = KRoomPresenter.getInstance();
							try {
								if (presenter.callback != null && presenter.callback.getKoomView() != null) {
									presenter.callback.getKoomView().showHornInput();
								}
							} catch (Exception e) {
								LogUtil.errorWithThrowableNoMessage("KRoomPresenter", e);
							}
						}
						break;
						case 23: {


							// The price comes from the stored config. For example, coin 50 opens
							// WalletCheckFragment with 3 and 50, and the lucky number is sent only
							// when its callback reports true. A coin value of 0, or a missing
							// config, sends it at once.
							int index = 0;
							if (luckyConfig != null && luckyConfig.getRoom_current_config() != null) {
								index = luckyConfig.getRoom_current_config().getCoin();
							}

							if (index > 0) {

								WalletCheckFragment.Companion.newInstance((BasicActivity) getActivity(), 3, index, new Function2<Boolean, Integer, Unit>() {
									@Override
									public Unit invoke(Boolean aBoolean, Integer integer) {

										if (aBoolean) {
											RoomClient client = KRoomJNI.roomClient;
											if (client != null) {
												client.sendLuckyNum();
											}
										}


										return null;
									}
								});
							} else {

								RoomClient client = KRoomJNI.roomClient;
								if (client != null) {
									client.sendLuckyNum();
								}
							}


						}
						break;
						case 22: {

							Bundle bundle = new Bundle();
							bundle.putString("base_webview_url", Constants.roomPartyUrl);
							// The web dialog gets the party URL and the ratio 1.2413334 under the
							// height_width_ration key.
							bundle.putFloat("height_width_ration", 1.2413334F);
							KRoomPresenter.getInstance().showWebDialog(bundle);

						}
						break;
						case 21: {
							KRoomPresenter.getInstance().showModeSelect();
						}
						break;
						case 20: {

							// The themes screen receives the room id and the owner from the room
							// info read above.
							Intent intent = new Intent(getActivity(), RoomThemesActivity.class);
							intent.putExtra("extra_rid", room.getRoomId());
							intent.putExtra("extra_owner", room.getOwner());
							ActivityUtil.startActivitySafely(getActivity(), intent);

							String reportTag = ReportUtil.TAG;
						}
						break;
						case 19: {
							// Exits with no action if the host activity is invalid or there is no
							// room info. It also exits when gametype is not 1 and little_game_type
							// is 2; for example, gametype 0 with little_game_type 2 does nothing.
							if (KRoomPresenter.getInstance().isActivityInvalid()) {
								break;
							}
							KRoomInfo roomInfo = KRoomJNI.getRoomInfo();
							if (roomInfo == null) {
								break;
							}
							KRoomInfo.PropersBean propersBean = roomInfo.getPropers();
							if (propersBean.getGametype() != 1 && propersBean.getLittle_game_type() == 2) {
								break;
							}
							// no calculator running yet: start one
							if (KRoomCore.getInstance().seatMode == 0) {
								KRoomJNI.setRoomCharmConfig(1, "");
								String reportTag = ReportUtil.TAG;
								break;
							}
							// When seatMode is not 0, the calculator settings fragment opens with
							// an empty argument bundle instead.
							Bundle bundle = new Bundle();
							CalulatorSettingFragment settingFragment = new CalulatorSettingFragment();
							settingFragment.setArguments(bundle);
							settingFragment.show(getActivity().getSupportFragmentManager(), "");
						}
						break;
						case 18: {
							KRoomPresenter.getInstance().showBgmPlay();
						}
						break;
						case 17: {
							KRoomPresenter.getInstance().showChangeMicModeDialog();
						}
						break;
						case 5: {


							// Flips the muted flag and passes the new value to applyRadioState.
							KRoomCore.getInstance().muted = !KRoomCore.getInstance().muted;
							KRoomCore.getInstance().applyRadioState(KRoomCore.getInstance().muted);
							String reportTag = ReportUtil.TAG;
						}
						break;

						case 6: {
							KRoomPresenter presenter = KRoomPresenter.getInstance();
							if (!presenter.isActivityInvalid()) {
								// The game-rule popup is created once per presenter, reused on
								// later taps, and shown centred over the host window.
								if (presenter.gameRulePopWindow == null) {
									presenter.gameRulePopWindow = new GameRulePopWindow(presenter.getHostActivity());
								}
								presenter.gameRulePopWindow.showAtLocation(presenter.getHostActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
							}
							String reportTag = ReportUtil.TAG;
						}
						break;


						case 9: {
							Intent intent = new Intent(getActivity(), KRoomInformationActivity.class);
							// If getRoomInfo returns null, this dereference throws, and the outer
							// catch logs it.
							intent.putExtra("extra_room_id", KRoomJNI.getRoomInfo().getRoomId());
							getActivity().startActivity(intent);
						}
						break;

						case 10: {

							Intent intent = new Intent(getActivity(), RoomBlackListActivity.class);
							intent.putExtra("extra_room_id", KRoomJNI.getRoomInfo().getRoomId());
							getActivity().startActivity(intent);
						}
						break;

						case 11: {
							KRoomPresenter.getInstance().showSharePopup(getActivity().getWindow().getDecorView());
						}
						break;

						case 13: {

							// When the room has properties and no password, a new password is set.
							// Otherwise the password is cleared, and that includes a room whose
							// properties are null.
							if (room.getPropers() != null && TextUtils.isEmpty(room.getPropers().getPasswd())) {


								// random four-digit password
								StringBuilder paw = new StringBuilder();
								// nextInt(9000) gives 0 to 8999; adding 1000 gives 1000 to 9999,
								// so the password always has four digits and never starts with
								// zero.
								paw.append(new SecureRandom().nextInt(9000) + 1000);

								KRoomManager.getInstance().updatePassword(room.getRoomId(), paw.toString());
							} else {

								KRoomManager.getInstance().updatePassword(room.getRoomId(), "");
							}

						}
						break;

						case 14: {
							Intent intent = new Intent(getActivity(), FeedbackActivity.class);
							ActivityUtil.startActivitySafely(getActivity(), intent);
						}
						break;
						case 15: {
							KRoomPresenter presenter = KRoomPresenter.getInstance();
							FragmentActivity activity = (AppCompatActivity) presenter.getHostActivity();
							if (presenter.isActivityInvalid()) {
								break;
							}
							// Any earlier group-setting dialog is dismissed and cleared. The new
							// one is stored in the presenter before it is shown.
							BaseDialogFragment dialog = presenter.groupSettingFragment;
							if (dialog != null) {
								dialog.dismissAllowingStateLoss();
								presenter.groupSettingFragment = null;
							}
							if (activity != null) {
								Bundle bundle = new Bundle();
								GroupSettingFragment groupSettingFragment = new GroupSettingFragment();
								groupSettingFragment.setArguments(bundle);
								presenter.groupSettingFragment = groupSettingFragment;
								groupSettingFragment.show(activity.getSupportFragmentManager(), "");
							}


						}
						break;
						case 25: {
							// Shows the report-success toast only; no other call is made.
							RCToast.showMessageRes(ArbChatApplication.instance, R.string.report_success);

						}
						break;

						case 26: {

							List<BottomItemFragment.ItemInfo> items = new ArrayList<>();

							// When speakLimit is 0, the label offers owner-and-manager-only speech
							// and the action calls setTextConfig(1). Otherwise the label offers
							// free speech and the action calls setTextConfig(0), so the label
							// names the mode the action switches to.
							BottomItemFragment.ItemInfo withdrawItem = new BottomItemFragment.ItemInfo(ArbChatApplication.getResString(KRoomCore.getInstance().speakLimit == 0 ? R.string.setting_only_homeowners_and_managers_can_speak : R.string.free_speech), R.color.pure_white, true, R.drawable.transparent, new BottomItemFragment.OnActionListener() {
								@Override
								public void onAction() {

									if (KRoomCore.getInstance().speakLimit == 0) {

										KRoomJNI.setTextConfig(1);
									} else {

										KRoomJNI.setTextConfig(0);
									}
								}
							});
							BottomItemFragment.ItemInfo deleteItem = new BottomItemFragment.ItemInfo(ArbChatApplication.getResString(R.string.clear_screen), R.color.pure_white, true, R.drawable.transparent, new BottomItemFragment.OnActionListener() {
								@Override
								public void onAction() {
									// Config value 2 is sent for clearing the screen.
									KRoomJNI.setTextConfig(2);
								}
							});
							// This item has no listener and goes to setInfo rather than into
							// items, so the sheet shows two actionable rows.
							BottomItemFragment.ItemInfo reportItem = new BottomItemFragment.ItemInfo(ArbChatApplication.getResString(R.string.kroom_setting_send_msg), R.color.color_8c8995, false, R.drawable.transparent, null);

							{
								items.add(withdrawItem);
								items.add(deleteItem);
							}

							Bundle bundle = new Bundle();
							BottomItemFragment bottomItemFragment = new BottomItemFragment<>();
							bottomItemFragment.setArguments(bundle);
							bottomItemFragment.items = items;
							bottomItemFragment.setInfo(reportItem);
							bottomItemFragment.setBackgroundRes(R.drawable.shape_kroom_more_send_msg);
							bottomItemFragment.show(getFragmentManager(), "config");

						}
						break;

						case 27: {
							KRoomPresenter presenter = KRoomPresenter.getInstance();
							FragmentActivity activity = presenter.getHostActivity();
							if (presenter.isActivityInvalid()) {
								break;
							}
							// Because the field is cleared here, the null check that follows
							// always creates a fresh HideAnimFragment to show.
							BaseDialogFragment dialog = presenter.hideAnimFragment;
							if (dialog != null) {
								dialog.dismissAllowingStateLoss();
								presenter.hideAnimFragment = null;
							}
							if (presenter.hideAnimFragment == null) {
								presenter.hideAnimFragment = new HideAnimFragment();
							}
							presenter.hideAnimFragment.show(activity.getSupportFragmentManager(), "");
						}
						break;
					}
				} catch (Exception e) {
					LogUtil.errorWithThrowableNoMessage("MoreSettingFragment", e);
					return;
				}
			}


		});


		// The list is assembled on a ThreadPool worker and handed to the adapter through
		// UIHandler.post.
		ThreadPool.getInstance().executeShort(new Runnable() {
			@Override
			public void run() {


				final List<DropDownMenuItem> items = new ArrayList<>();
				// A one-element array holds the lucky-number item, so the HTTP callback can reach
				// the same object that was added to items.
				final DropDownMenuItem[] item = new DropDownMenuItem[1];

				final KRoomInfo room = KRoomJNI.getRoomInfo();


				{
					// A muted value of true picks the sound_open icon and string; false picks
					// sound_close.
					boolean st_on = KRoomCore.getInstance().muted;
					int icon = st_on ? R.drawable.sound_open : R.drawable.sound_close;
					int str = st_on ? R.string.sound_open : R.string.sound_close;
					items.add(new DropDownMenuItem(icon, str, 5));
				}

				// The BGM entry needs a room that reports bgmAvailable().
				if (null != room
						&& room.bgmAvailable()) {

					items.add(new DropDownMenuItem(R.drawable.kroom_more_bgm, R.string.kroom_bgm, 18));
				}


				int uid = ArbChatApplication.instance.getUid();
				KRoomUserInfo roomUserInfo = null;
				// Errors while looking up the user are swallowed. With no user info, the list
				// holds only the sound item and possibly the BGM item.
				try {
					RoomClient client = KRoomJNI.roomClient;
					if (client != null) {
						roomUserInfo = client.getRoomUserInfo(uid);
					}
				} catch (Exception e) {

				}


				if (roomUserInfo != null) {


					if (roomUserInfo.canHandle()) {

						// Game type 10 hides the mood and theme entries.
						boolean isKtvGaming = KRoomCore.getInstance().game.getGameType() == 10;


						if (!isKtvGaming)
							items.add(new DropDownMenuItem(R.drawable.room_mood, R.string.room_mood, 21));


						if (roomUserInfo.isOwner()) {
							DropDownMenuItem amntNoticeItem = new DropDownMenuItem(R.drawable.kroom_setting_issue, R.string.room_launch_event, 22);
							// the red dot is shown only until the owner has seen this item once
							BaseSPUtil publicSPUtil = PublicSPUtil.getInstance();
							boolean isOpenAmntNotice = publicSPUtil.getBoolean("key_room_activies_dot", true);
							amntNoticeItem.showDot = isOpenAmntNotice;
							// The flag is cleared right after it is read, so the dot appears only
							// on the first list built for the owner.
							publicSPUtil.saveBoolean("key_room_activies_dot", false);
							items.add(amntNoticeItem);
						}

						{


							if (!isKtvGaming)
								items.add(new DropDownMenuItem(R.drawable.kroom_bg_theme, R.string.kroom_bg_theme, 20));

							if (null != room) {

								KRoomInfo.PropersBean propersBean = room.getPropers();
								if (null != propersBean) {

									int micMode = propersBean.getMic_mode();

									// Mic mode 0 shows the free-mic icon and string; any other
									// value shows the apply-mode ones.
									items.add(new DropDownMenuItem(micMode == 0 ? R.drawable.kroom_mic_mode : R.drawable.kroom_mic_mode_apply, micMode == 0 ? R.string.kroom_mic_mode_free : R.string.kroom_mic_mode_apply, 17));

								}


							}
						}


					}


					if (null != room) {

						// Every user with room info gets the lucky-number item, checked only when
						// they own the room. Its tag and icon start empty and are filled in by the
						// config callback.
						item[0] = new DropDownMenuItem(room.getOwner() == ArbChatApplication.instance.getUid());
						items.add(item[0]);

						final KRoomInfo finalRoom = room;

						HashMap<String, Object> params = ApiUtils.createRequestMap("Action/LuckyNumber.getConfig");
						params.put("rid", finalRoom.getRoomId());
						HttpsUtils.getWithCallback(Constants.indexUrl, params, new OnHttpsListener<BaseRes<LuckyNumberConfig>>() {
							@Override
							public void onResult(int code, BaseRes<LuckyNumberConfig> result, int tag, Object msg) {
								try {
									// On an unsuccessful result or a failure callback, the item
									// keeps its empty tag and icon, and luckyConfig stays as it
									// was.
									if (!result.isSuccess()) {
										return;
									}

									luckyConfig = result.response_data;
									LuckyNumberConfig.RoomCurrentConfigBean iconInfo = luckyConfig.getRoom_current_config();
									int index = 0;
									// A coin of 50 produces a gold-icon span followed by " 50"; 0
									// or less produces the localized free string.
									int num = iconInfo.getCoin();


									if (num > 0) {

										Drawable drawable = ArbChatApplication.instance.getResources().getDrawable(R.drawable.gold);

										// The gold drawable is bounded to a 9.67dp square so it
										// lines up with the text.
										drawable.setBounds(0, 0, ViewUtil.dp2px(9.67f), ViewUtil.dp2px(9.67f));

										// gold icon followed by the price
										SpannableStringBuilder richText =
												SpannableStringBuilder.valueOf(RichUtilsKt.buildImageSpanText(R.drawable.gold, new RichImageSpan(drawable, String.valueOf(R.drawable.gold))));

										richText.append(" ").append(String.valueOf(num));

										item[0].tag = richText;
									} else {

										item[0].tag = ArbChatApplication.getResString(R.string.free);
									}

									// iconRes is an Object, so the config's icon value can replace
									// the placeholder directly.
									item[0].iconRes = iconInfo.getIcon();


									// A linear scan finds the first type-23 row and redraws just
									// that row. If the adapter has no such row yet, nothing is
									// notified, but the item object has already been updated for
									// when the list is posted.
									while (true) {

										if (index >= settingAdapter.getListSize()) {
											break;
										}

										int s = ((DropDownMenuItem) settingAdapter.getItem(index)).type;

										if (s == 23) {

											settingAdapter.notifyItemChanged(index);
											break;
										}
										index++;

									}


								} catch (Exception e) {

								}

							}

							@Override
							public void onFailure(int code, String error, int tag, Object msg) {

							}
						});

					}

					// Group PK appears only for users who can manage the room when game type is 0.
					if (roomUserInfo.canHandle() && KRoomCore.getInstance().game.getGameType() == 0) {

						items.add(new DropDownMenuItem(R.drawable.kroom_group_pk, R.string.group_pk, 15));
					}

					{

						// Noble level 6 or higher adds the global horn entry.
						if (roomUserInfo.getPropers().getNoble_level() >= 6) {

							items.add(new DropDownMenuItem(R.drawable.kroom_global_horn, R.string.kroom_global_horn, 24));
						}

					}


					if (roomUserInfo.canHandle()) {


						if (null != room) {


							KRoomInfo.PropersBean propersBean = room.getPropers();
							if (null != propersBean) {
								// An empty password gives the unlocked icon, the public-room title
								// and an empty subtitle. Otherwise the lock icon and tip1 are
								// used, with tip2 formatted around the password. Both use the
								// type-13 constructor.
								items.add(new DropDownMenuItem(TextUtils.isEmpty(propersBean.getPasswd()) ? R.drawable.room_un_lock_small : R.drawable.room_lock_small, TextUtils.isEmpty(propersBean.getPasswd()) ? ArbChatApplication.getResString(R.string.public_room) : ArbChatApplication.getResString(R.string.room_pawd_tip1), TextUtils.isEmpty(propersBean.getPasswd()) ? "" : Utils.formatArgs(ArbChatApplication.getResString(R.string.room_pawd_tip2), propersBean.getPasswd())));
							}
						}

						{
							// The calculator is omitted for game type 8. Its tag is the gift label
							// when roomTitle equals "coin" and the all label otherwise.
							if (KRoomCore.getInstance().game.getGameType() != 8) {
								DropDownMenuItem calculationItem = new DropDownMenuItem(R.drawable.kroom_calculator, R.string.calculator, 19);
								calculationItem.checked = true;
								if ("coin".equals(KRoomCore.getInstance().roomTitle)) {
									calculationItem.tag = ArbChatApplication.getResString(R.string.kroom_more_tag_gift);
								} else {
									calculationItem.tag = ArbChatApplication.getResString(R.string.all);
								}
								items.add(calculationItem);
							}

						}

						{


							// speakLimit 0 shows the send-message title; any other value shows the
							// admin-only title.
							items.add(new DropDownMenuItem(R.drawable.kroom_setting_send_msg, KRoomCore.getInstance().speakLimit == 0 ? R.string.kroom_setting_send_msg:R.string.admin_only, 26));

						}



						{
							items.add(new DropDownMenuItem(R.drawable.kroom_setting, R.string.kroom_setting, 9));
						}
					}


					// The report entry appears only when appState is 1.
					if (ArbChatApplication.instance.appState == 1) {
						items.add(new DropDownMenuItem(R.drawable.kroom_setting_report, R.string.report, 25));

					}


					// Users who can manage the room always have at least the sound, send-message
					// and settings items, so index 3 is in range and shield becomes the fourth
					// cell. Other users get shield appended at the end.
					items.add(roomUserInfo.canHandle() ? 3 : items.size(), new DropDownMenuItem(R.drawable.kroom_more_shield, R.string.kroom_shield, 27));

				}

				UIHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							// replaceData runs only while isActive() returns true; exceptions here
							// are swallowed.
							if (isActive()) {
								settingAdapter.replaceData(items);
							}
						} catch (Exception e) {

						}
					}
				});
			}
		});
	}

	/**
	 * Describes one grid cell. type is the action code the click switch dispatches on; the three
	 * constructors make a generic item, the lucky-number item (type 23) and the password item
	 * (type 13).
	 */
	public static class DropDownMenuItem {
		public CharSequence tag = "";
		public boolean checked;
		public boolean showDot;
		/**
		 * Holds either an int drawable id from the constructors or the icon value from the
		 * lucky-number config.
		 */
		public Object iconRes = "";
		public int titleRes;
		public CharSequence title;
		public CharSequence subtitle;
		public final int type;


		public DropDownMenuItem(int iconRes, int titleRes, int type) {

			this.iconRes = iconRes;
			this.titleRes = titleRes;
			this.type = type;
		}

		/**
		 * The lucky-number cell has a fixed title; checked records whether the current user owns
		 * the room.
		 */
		public DropDownMenuItem(boolean checked) {

			this.titleRes = R.string.lucky_num;
			this.checked = checked;
			this.type = 23;
		}

		/**
		 * The password cell uses literal title and subtitle strings, so titleRes stays 0.
		 */
		public DropDownMenuItem(int iconRes, String title, String subtitle) {

			this.iconRes = iconRes;
			this.title = title;
			this.subtitle = subtitle;
			type = 13;
		}
	}
}

/*
 * Full-screen dialog fragment that previews one room theme and offers the action that fits its
 * state: open its activity page, buy, renew, use, or confirm or redo an uploaded custom picture.
 * The fields product, ownerId, roomId and dismissListener are read here but never assigned in this
 * class. Product must be set before the view is created for the preview and buttons to fill. The
 * view setup binds the views, plays the preview, and lets refreshViews choose the visible buttons.
 * Clicks then start a wallet check and purchase, open the customize buy dialog, or send a
 * use-theme request, with the numbered companion classes carrying the callbacks and responses.
 */
package com.telletor.kroom.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.anima.SvgaRes;
import com.telletor.ar.R;
import com.telletor.kroom.KRoomCore;
import com.telletor.view.animplay.AnimPlayView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.fragment.WalletCheckFragment;
import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.HashMap;

import unnamed.ComposeUtilsKt;
import unnamed.UiHelpersKt;

public class RoomThemeFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public CardView cardView;
    public TextView themeName;
    public TextView themeInfo;
    public AnimPlayView themeAnim;

    public TextView goToActivityView;
    public TextView buyView;
    public TextView useView;
    public TextView notUnlockView;
    public LinearLayout renewLayout;
    public TextView renewThemeView;
    public TextView useThemeView;
    public View actionLayout;

    /**
     * Theme shown by this dialog. Id 0 means the default background or an uploaded custom picture,
     * told apart by local_imga_url; a positive id is a store theme. refreshViews and onClick
     * require it to be non-null.
     */
    public MallProductBean.ProductsBean product;

    /**
     * Purchase-failure dialog built in onViewCreated and shown by the buyTheme response handler;
     * its right button only closes it.
     */
    public RcConfirmDialog confirmDialog;
    /**
     * Customize buy dialog currently open, kept so that showCustomizeBuy can close the previous
     * one before opening another.
     */
    public CustomizeRoomThemBugFragment customizeFragment;

    /**
     * Room owner and room id, sent with every buy and use request.
     */
    public int ownerId;
    public int roomId;

    /**
     * Called from onDismiss and also directly after a successful customize purchase.
     */
    public DialogInterface.OnDismissListener dismissListener;
    public View customizeLayout;
    public TextView uploadAgainView;
    public TextView purchasesView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionLayout = view.findViewById(R.id.llAction);
        cardView = view.findViewById(R.id.cardview);
        // The card is the screen width less 142.67dp, and its height is 1.75 times that width. For
        // example, a 1080px screen at density 3 loses about 428px, giving width 652 and height
        // 1141.
        cardView.getLayoutParams().width = ViewUtil.getScreenWidth() - ViewUtil.dp2px(142.67f);
        cardView.getLayoutParams().height = (int) (1.75f * cardView.getLayoutParams().width);
        themeName = view.findViewById(R.id.tv_theme_name);
        themeInfo = view.findViewById(R.id.tv_theme_info);
        themeAnim = view.findViewById(R.id.svga_theme);
        goToActivityView = view.findViewById(R.id.tv_go_to_activity);
        goToActivityView.setOnClickListener(this);
        // Each helper call gets a string resource, the previous view, the root view and the next
        // view's id, and its result is cast to the next view's type.
        buyView = (TextView) UiHelpersKt.setTextAndFindView(R.string.go_to_activity, goToActivityView, view, R.id.tv_buy);
        buyView.setOnClickListener(this);
        useView = (TextView) UiHelpersKt.setTextAndFindView(R.string.buy, buyView, view, R.id.tv_use);
        useView.setOnClickListener(this);
        notUnlockView = (TextView) UiHelpersKt.setTextAndFindView(R.string.use_theme, useView, view, R.id.tv_not_unlock);
        renewLayout = (LinearLayout) UiHelpersKt.setTextAndFindView(R.string.not_unlock, notUnlockView, view, R.id.ll_renew);
        renewThemeView = view.findViewById(R.id.tv_renew_theme);
        renewThemeView.setOnClickListener(this);
        useThemeView = (TextView) UiHelpersKt.setTextAndFindView(R.string.renewal, renewThemeView, view, R.id.tv_use_theme);
        useThemeView.setOnClickListener(this);
        ((ImageView) UiHelpersKt.setTextAndFindView(R.string.use_theme, useThemeView, view, R.id.iv_close)).setOnClickListener(this);
        customizeLayout = view.findViewById(R.id.llCustomize);
        uploadAgainView = view.findViewById(R.id.tvUploadAgain);
        uploadAgainView.setOnClickListener(this);
        purchasesView = (TextView) UiHelpersKt.setTextAndFindView(R.string.upload_again, uploadAgainView, view, R.id.tvPurchases);
        purchasesView.setOnClickListener(this);
        purchasesView.setText(ArbChatApplication.getResString(R.string.confirm));

        // Without a product, no preview plays and refreshViews is not run, but the confirm dialog
        // is still built.
        if(product != null) {
            themeName.setText(product.getName());
            themeInfo.setText(product.getInfo());

            // Id 0 with no local image plays the room's current background from KRoomCore. With a
            // local image, it plays that file as a PNG and shows the kroom_theme_displeasure text
            // instead of the info. Store themes play their resource url.
            if(product.getId() == 0) {
                if(Utils.isBlank(product.getLocal_imga_url())) {
                    themeAnim.play(KRoomCore.getInstance().getRoomBackground(),null);
                } else {
                    themeAnim.playFromFile(product.getLocal_imga_url(), SvgaRes.ResType.PNG, null);
                    themeInfo.setText(ArbChatApplication.getResString(R.string.kroom_theme_displeasure));
                }
            } else {
                themeAnim.play(product.getUrl_resource(), null);
            }
            refreshViews();
        }

        // The confirm dialog has centered content with the failure tip and a wait button whose
        // listener only closes the dialog.
        confirmDialog = new RcConfirmDialog(getActivity());
        confirmDialog.contentGravity = Gravity.CENTER;
        confirmDialog.content = ArbChatApplication.getResString(R.string.store_confirm_buy_fail_tip);
        RcDialog dialog = confirmDialog;
        dialog.rightButtonText = ArbChatApplication.getResString(R.string.wait);
        dialog.rightButtonListener = new RoomThemeFragment$2();
    }

    /**
     * First hides the use, not-unlocked, renew and buy buttons, then shows the buttons the
     * product's state calls for. Id 0 shows Use for the default background or the customize layout
     * for an uploaded picture. A customize theme with time left shows Use and its remaining time;
     * without time left it shows Buy labelled by review status. A theme with cost_type 1 shows Use
     * or Not unlocked, and any other theme shows Renew or Buy.
     */
    public final void refreshViews() {
        goToActivityView.setVisibility(TextUtils.isEmpty(product.getAct_url()) ? View.GONE : View.VISIBLE);
        actionLayout.setVisibility(View.VISIBLE);
        useView.setVisibility(View.GONE);
        notUnlockView.setVisibility(View.GONE);
        renewLayout.setVisibility(View.GONE);
        buyView.setVisibility(View.GONE);
        if(product.getId() == 0) {
            if(Utils.isBlank(product.getLocal_imga_url())) {
                useView.setVisibility(View.VISIBLE);
            } else {
                customizeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if(product.getCustomize() == 1) {
                // Time counts as left when either days or hours are positive, and days win for the
                // label. For example, leftday 3 shows the day text with 3, while leftday 0 and
                // lefthour 5 shows the hour text with 5.
                if(product.getLeftday() > 0 || product.getLefthour() > 0) {
                    useView.setVisibility(View.VISIBLE);
                    if(product.getLeftday() > 0) {
                        themeInfo.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.kroom_theme_last_day), product.getLeftday()));
                    } else {
                        themeInfo.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.kroom_theme_last_hour), product.getLefthour() > 0 ? product.getLefthour() : 1));
                    }
                } else {
                    // Status "0" labels Buy as under review, "1" as buy and "2" as audit failed;
                    // any other status shows no action button. onClick only acts on "1", so the
                    // other labels do nothing when tapped.
                    if("0".equalsIgnoreCase(product.getCustomize_status())) {
                        buyView.setVisibility(View.VISIBLE);
                        buyView.setText(ArbChatApplication.getResString(R.string.under_review));
                    } else if("1".equalsIgnoreCase(product.getCustomize_status())) {
                        buyView.setVisibility(View.VISIBLE);
                        buyView.setText(ArbChatApplication.getResString(R.string.buy));
                    } else if("2".equalsIgnoreCase(product.getCustomize_status())) {
                        buyView.setVisibility(View.VISIBLE);
                        buyView.setText(ArbChatApplication.getResString(R.string.audit_fail));
                    }
                }
            } else {
                if(product.getCost_type() == 1) {
                    if(product.getLeftday() > 0 || product.getLefthour() > 0) {
                        useView.setVisibility(View.VISIBLE);
                    } else {
                        notUnlockView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(product.getLeftday() > 0 || product.getLefthour() > 0) {
                        renewLayout.setVisibility(View.VISIBLE);
                    } else {
                        buyView.setVisibility(View.VISIBLE);
                        buyView.setText(ArbChatApplication.getResString(R.string.buy));
                    }
                }
            }
        }
        // Hides the info line when the text set above, or the product info, is empty.
        themeInfo.setVisibility(TextUtils.isEmpty(themeInfo.getText()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Closes any earlier customize buy dialog, then opens a new one whose buy callback is a
     * RoomThemeFragment$3 for this product. The picture path is the approved front image when
     * customize_status is "1", else the local upload. When that path is blank, the whole fragment
     * closes instead. The path only decides whether the dialog opens, since the Bundle passed as
     * its arguments is empty.
     */
    public final void showCustomizeBuy(MallProductBean.ProductsBean product) {
        if(customizeFragment != null) {
            customizeFragment.dismissAllowingStateLoss();
            customizeFragment = null;
        }

        String picPath = "1".equals(product.getCustomize_status()) ? product.getUrl_front() : product.getLocal_imga_url();
        if(Utils.isBlank(picPath)) {
            dismissAllowingStateLoss();
            return;
        }
        RoomThemeFragment$3 callback = new RoomThemeFragment$3(this, product);

        Bundle args = new Bundle();
        CustomizeRoomThemBugFragment fragment = new CustomizeRoomThemBugFragment();
        fragment.setOnBuyCallback(callback);
        fragment.setArguments(args);
        customizeFragment = fragment;
        fragment.show(getChildFragmentManager(), "ThemBuy");
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            // Opens the theme's activity page in a web view, with request code 99.
            case R.id.tv_go_to_activity:
                Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
                intent.putExtra("base_webview_url", product.getAct_url());
                startActivityForResult(intent, 99);
                break;
            case R.id.tv_buy:
            case R.id.tv_renew_theme:
                // A customize theme can be bought only when its status is "1", through the
                // customize dialog. A regular theme goes straight to the wallet check for its
                // listed price, and $7 sends mall.buyTheme when that check passes. Renew takes the
                // same path, so a renewal is another purchase.
                if(product.getCustomize() == 1) {
                    if("1".equalsIgnoreCase(product.getCustomize_status())) {
                        showCustomizeBuy(product);
                    }
                } else {
                    MallProductBean.ProductsBean current = product;
                    WalletCheckFragment.Companion.newInstance((BasicActivity) getActivity(), 2, Utils.parseIntSafe(current.getPrice()),
                            new RoomThemeFragment$7(this, current));
                }

                break;
            case R.id.tv_use:
            case R.id.tv_use_theme:
                // Use request: id 0 sends used 0 and any store theme sends used 1. The response
                // handler finishes the activity on success.
                int themeId = product.getId();
                RcProgressDialog.showProgress(getActivity());
                HashMap<String, Object> map = new HashMap<>();
                map.put("action", "mall.useTheme");
                map.put("id", themeId);
                map.put("owner", ownerId);
                map.put("rid", roomId);
                map.put("token", ArbChatApplication.instance.getToken());
                ComposeUtilsKt.putUid(ArbChatApplication.instance, map, "uid");
                map.put("used", themeId == 0 ? 0 : 1);
                HttpsUtils.requestWithAction(Constants.indexUrl, "mall.useTheme", HttpsUtils.HttpMethod.GET, map,
                        new RoomThemeFragment$6(this), 0, null);

                break;
            case R.id.tvUploadAgain:
                // Starts a picture pick cropped to 16:9 (1.7777778 is 16/9) with request code 1001
                // on the hosting activity, then closes this dialog.
                PhotoUtil.choosePhotoWithCrop(1.7777778f, 1001, getActivity());
                dismiss();
                break;
            case R.id.tvPurchases:
                showCustomizeBuy(product);
                break;

            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }
        // Every click, including ids that do nothing, is reported to Sensors auto-tracking after
        // it is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Stretches the dialog window to fill the screen, so the root view covers it and can take
        // backdrop taps.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_room_theme, container, false);
        // A tap on the root view closes the dialog through RoomThemeFragment$1.
        view.setOnClickListener(new RoomThemeFragment$1(this));
        return view;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The listener is notified on every dismissal, after the base class has handled it.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}

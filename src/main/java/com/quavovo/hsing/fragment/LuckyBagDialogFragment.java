/*
 * Shows a lucky bag's coin amount in a dialog and reports the taken bag through a callback. A
 * static reference blocks a second bag while one is up: showDialog sets it, onDismiss clears it,
 * so the open button's dismiss frees the slot for the next bag.
 */
package com.quavovo.hsing.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.Utils;

/**
 * The lucky bag: shows the coins it holds; taking it tells callBack which kind of bag was taken
 * and closes the dialog. One is shown at a time (instance).
 */
public class LuckyBagDialogFragment extends BaseDialogFragment {
    public static LuckyBagDialogFragment instance;
    public int coin;
    public int bagType;
    public boolean onlyWatchAd;
    public CallBack callBack;

    public interface CallBack {
        void onBagReceived(int bagType);
    }

    public static void showDialog(FragmentActivity activity, int coin, CallBack callBack, int bagType) {
        // A request while a bag is up is dropped along with its coin and callBack; it is not
        // queued.
        if (instance != null) {
            return;
        }
        LuckyBagDialogFragment dialog = new LuckyBagDialogFragment();
        // Set before show so that a second call made before this dialog appears is still refused.
        instance = dialog;
        dialog.coin = coin;
        dialog.callBack = callBack;
        dialog.bagType = bagType;
        dialog.show(activity.getSupportFragmentManager(), "");
    }

    public static void showLuckyBag(FragmentActivity activity, int coin, CallBack callBack, int bagType) {
        showDialog(activity, coin, callBack, bagType);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_lucky_bag, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_coins)).setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.lucky_bag_get), coin));
        view.findViewById(R.id.tv_open).setOnClickListener(v -> {
            if (callBack != null) {
                // callBack runs before dismiss, so it is told of the bag while this dialog still
                // holds the slot.
                callBack.onBagReceived(bagType);
            }
            dismiss();
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only the dialog that holds the slot frees it.
        if (instance == this) {
            instance = null;
        }
    }
}

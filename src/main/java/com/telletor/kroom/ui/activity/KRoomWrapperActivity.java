package com.telletor.kroom.ui.activity;

import android.os.Bundle;

import com.quavovo.hsing.activity.BasicActivity;
import com.telletor.kroom.KRoomPresenter;
import com.telletor.kroom.ui.fragment.KRoomFragment;

/**
 * The room screen that KRoomCore.enterRoom starts. It hosts KRoomFragment, which attaches itself to
 * KRoomCore and takes KRoomPresenter; back asks through the presenter's exit sheet.
 */
public class KRoomWrapperActivity extends BasicActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new KRoomFragment())
                    .commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        KRoomPresenter.getInstance().showExitDialog();
    }
}

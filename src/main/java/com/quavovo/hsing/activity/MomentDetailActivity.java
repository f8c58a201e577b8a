package com.quavovo.hsing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telletor.dynamic.ui.activity.DynamicDetailsActivity;

/**
 * Opens a moment shared in a chat (extras "key_user_id", "key_share_id") in the moment detail
 * screen, DynamicDetailsActivity, which reads them as "uid" and "usid".
 */
public class MomentDetailActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, DynamicDetailsActivity.class);
        intent.putExtra("uid", getIntent().getIntExtra("key_user_id", 0));
        intent.putExtra("usid", getIntent().getIntExtra("key_share_id", 0));
        startActivity(intent);
        finish();
    }
}

package com.telletor;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.quavovo.hsing.utils.ActivityUtil;

/**
 * Entry for links into the app: opens the page the link names (ActivityUtil.jumpByUrl) and
 * closes. Tasks rooted here are skipped when the app looks for its own task to bring forward.
 */
public class SchemeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent() != null ? getIntent().getData() : null;
        if (data != null) {
            ActivityUtil.jumpByUrl(data.toString());
        }
        finish();
    }
}

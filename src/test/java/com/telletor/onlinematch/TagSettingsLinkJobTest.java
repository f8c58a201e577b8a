package com.telletor.onlinematch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.telletor.FeatureHost;
import com.telletor.onlinematch.ui.activity.TagSettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A page's "personal tags" link (app://userLabels) opens the tag settings, which list the labels to pick. */
@RunWith(RobolectricTestRunner.class)
public class TagSettingsLinkJobTest {

    /**
     * Runs after each test, even one that failed, so every FeatureHost.begin in a test is matched
     * by an end.
     */
    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void theUserLabelsLinkOpensTheTagSettings() throws Exception {
        FeatureHost.begin();
        // The page to load goes in under the base_webview_url extra, the key the web view activity
        // reads.
        Intent page = new Intent(ArbChatApplication.instance, BaseWebViewActivity.class).putExtra("base_webview_url", FeatureHost.BASE + "/html/wallet");
        BaseWebViewActivity web = Robolectric.buildActivity(BaseWebViewActivity.class, page).setup().get();
        // shown waits until the fragment's web view exists, because the link can only be sent
        // through its JS interface.
        FeatureHost.shown(() -> web.webFragment.webView).getJSInterface().sendJsData("app://userLabels");
        // peek leaves the started intent queued, so getNextStartedActivity below can still take
        // it.
        FeatureHost.waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);

        Intent opened = shadowOf(web).getNextStartedActivity();
        assertEquals(TagSettingsActivity.class.getName(), opened.getComponent().getClassName());
        // The activity is built from the captured intent, so it starts with whatever extras the
        // link added.
        TagSettingsActivity tags = Robolectric.buildActivity(TagSettingsActivity.class, opened).setup().get();
        FeatureHost.waitFor(() -> tags.unSelectedAdapter.getItemCount() > 0);
    }
}

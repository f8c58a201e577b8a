/*
 * Feeds LoadRingListener hand-built OkHttp responses and checks the CPNestViewModel it writes to.
 * The onTransformRes method parses the body and already sets the worn ring's index on the model.
 * The onResult method then puts the parsed rings into the model's ring list. The tests run under a
 * plain Application, so the app's own application class is not started.
 */
package com.telletor.cp.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.quavovo.hsing.utils.net.BaseRes;
import com.telletor.cp.entity.CPRingRes;
import com.telletor.cp.entity.RingInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The CP nest's ring cabinet: the server's ring list, and which ring the couple wears. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadRingListenerTest {

    /**
     * Wraps a JSON body in a 200 response; the request with its local URL is there only because
     * the builder needs one.
     */
    private static Response answer(String json) {
        return new Response.Builder()
                .request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(json, MediaType.get("application/json")))
                .build();
    }

    @Test
    public void theWornRingIsFoundAndTheListReplaced() throws Exception {
        CPNestViewModel model = new CPNestViewModel();
        LoadRingListener listener = new LoadRingListener(model);

        BaseRes<CPRingRes> res = listener.onTransformRes(answer("{\"response_status\":{},\"response_data\":{\"ring_list\":"
                + "[{\"gid\":5,\"used\":0},{\"gid\":6,\"used\":1}]}}"));
        // The ring with used set to 1 sits at index 1, and that index is already on the model
        // before onResult is called.
        assertEquals(1, model.getUsedRingIndex());

        RingInfo old = new RingInfo();
        ArrayList<RingInfo> shown = new ArrayList<>();
        shown.add(old);
        model.getRingList().setValue(shown);
        listener.onResult(200, res, 0, null);

        // The list object already shown stays the same, but its contents are replaced by the
        // server's two rings: size 2, with gid 6 second.
        assertSame(shown, model.getRingList().getValue());
        assertEquals(2, shown.size());
        assertEquals(6, shown.get(1).gid);
    }

    @Test
    public void aListWithoutAWornRingIsStillShown() throws Exception {
        CPNestViewModel model = new CPNestViewModel();
        LoadRingListener listener = new LoadRingListener(model);
        listener.onResult(200, listener.onTransformRes(
                answer("{\"response_status\":{},\"response_data\":{\"ring_list\":[{\"gid\":5,\"used\":0}]}}")), 0, null);

        // With no ring marked as used, the worn index stays at 0 while the list is still filled.
        assertEquals(0, model.getUsedRingIndex());
        assertEquals(5, model.getRingList().getValue().get(0).gid);
    }
}

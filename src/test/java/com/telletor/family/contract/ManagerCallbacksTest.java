/*
 * Checks how the appoint and remove callbacks update a ManageViewModel's deputy and assistant
 * lists, which are SparseArrays keyed by each member's position. Each test seeds a list, fires the
 * callback's onResult or onFailure directly, and then drains the main looper before it asserts.
 * Members are built by parcelling their fields.
 */
package com.telletor.family.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Parcel;
import android.util.SparseArray;

import com.telletor.family.entity.MemberInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Family roles: appointing and removing deputies and assistants as the server confirms them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManagerCallbacksTest {

    /**
     * Builds a MemberInfo through its Parcel constructor, so the writes must keep the order in
     * which that constructor reads the fields.
     */
    private static MemberInfo member(int uid, int role, int position) {
        Parcel p = Parcel.obtain();
        p.writeInt(uid);
        p.writeInt(role);
        p.writeInt(0);
        p.writeLong(0L);
        p.writeInt(0);
        p.writeString("nick" + uid);
        p.writeString(null);
        p.writeInt(position);
        // Rewinds to the start so the constructor reads from the first written int, not from past
        // the end.
        p.setDataPosition(0);
        MemberInfo info = new MemberInfo(p);
        p.recycle();
        return info;
    }

    @Test
    public void appointingAnAssistantAsDeputyMovesHimBetweenTheLists() {
        ManageViewModel model = new ManageViewModel();
        SparseArray<MemberInfo> assistants = new SparseArray<>();
        // Seats uid 7 as an assistant at key 0 with role 3; the promoted copy has role 2 and
        // position 1.
        assistants.put(0, member(7, 3, 0));
        model.getAssistants().setValue(assistants);
        MemberInfo promoted = member(7, 2, 1);

        new AppointManagerCallback(model, promoted).onResult(200, null, 0, null);
        // Drains the main looper so any work the callback posted there has run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // The promoted member lands at deputy key 1, his position, and leaves assistant key 0, so
        // that list ends empty.
        assertSame(promoted, model.getDeputies().getValue().get(1));
        assertEquals(0, model.getAssistants().getValue().size());
        assertFalse(model.getBusyEvent().getValue());
    }

    @Test
    public void removingADeputyEmptiesHisSeatAndAFailureOnlyEndsTheWait() {
        ManageViewModel model = new ManageViewModel();
        SparseArray<MemberInfo> deputies = new SparseArray<>();
        MemberInfo deputy = member(9, 2, 0);
        deputies.put(0, deputy);
        model.getDeputies().setValue(deputies);

        // A 500 failure must leave seat 0 filled and only clear the busy flag.
        new RemoveManagerCallback(model, deputy).onFailure(500, "error", 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(deputy, model.getDeputies().getValue().get(0));
        assertFalse(model.getBusyEvent().getValue());

        new RemoveManagerCallback(model, deputy).onResult(200, null, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(model.getDeputies().getValue().get(0));
    }
}

/*
 * A mentioned user that is Parcelable and is also the span marking its own mention text, tagged as
 * both DataBindingSpan and DirtySpan.
 */
package com.telletor.base.ait;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;

import com.telletor.base.ait.span.DataBindingSpan;
import com.telletor.base.ait.span.DirtySpan;
import com.quavovo.hsing.utils.Utils;

public class AitUser implements Parcelable, DirtySpan, DataBindingSpan {
    /**
     * Rebuilds instances through the Parcel constructor, reading fields in the same order that
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<AitUser> CREATOR = new Parcelable.Creator<AitUser>() {
        @Override
        public AitUser createFromParcel(Parcel parcel) {
            return new AitUser(parcel);
        }

        @Override
        public AitUser[] newArray(int i) {
            return new AitUser[i];
        }
    };
    public String userId;
    public String userName;
    public String zone;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isDirty(String insertText) {
        // Returns true whenever insertText differs from the formatted " @name " text that
        // newSpannable builds, spaces included, so a single changed character counts as dirty.
        return !insertText.equals(Utils.formatArgs(" @%s ", this.userName));
    }

    public Spannable newSpannable() {
        // The span covers the spaces on both sides of the name, so deleting either space also
        // changes the text that isDirty compares against.
        Spannable spannable = SpannableString.valueOf(Utils.formatArgs(" @%s ", this.userName));
        // Text typed at either edge stays outside the mention span.
        spannable.setSpan(this, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes userId, userName, zone; this order must match the reads in the Parcel
        // constructor.
        parcel.writeString(this.userId);
        parcel.writeString(this.userName);
        parcel.writeString(this.zone);
    }

    public AitUser(Parcel parcel) {
        this.userId = parcel.readString();
        this.userName = parcel.readString();
        this.zone = parcel.readString();
    }

    /**
     * zone stays null for users built this way.
     */
    public AitUser(String id, String name) {
        this.userId = id;
        this.userName = name;
    }

    public AitUser() {
    }
}

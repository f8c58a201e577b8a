/*
 * Holds a named module of KRoom entries with a hasMore flag and a numeric id, and moves them
 * across Android Parcels. writeToParcel and the Parcel constructor must handle the same four
 * values in the same order: name, hasMore as one byte, the room list, then the id. The room list
 * is a single instance owned by the object, and both list setters refill it in place, so a list
 * obtained from getKroomList shows later changes.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class KroomModule implements Parcelable {

    private String moduleName;

    private boolean hasMore;

    private ArrayList<KRoom> kroomList = new ArrayList<>();

    private int moduleId;


    public KroomModule() {
    }

    public KroomModule(Parcel in) {
        moduleName   = in.readString();
        // Booleans travel as a byte, 1 for true and 0 for false, matching writeToParcel.
        hasMore      = in.readByte() != 0;
        kroomList    = new ArrayList<>();
        in.readList(kroomList, KRoom.class.getClassLoader());
        moduleId = in.readInt();
    }

    public static final Creator<KroomModule> CREATOR = new Creator<KroomModule>() {
        @Override
        public KroomModule createFromParcel(Parcel in )
        { return new KroomModule( in ); }

        @Override
        public KroomModule[] newArray(int size )
        { return new KroomModule[size]; }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<KRoom> getKroomList() {
        return kroomList;
    }

    public int getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Copies every given room with no size limit, unlike setKroomList.
     */
    public void setAllKroomList(ArrayList<KRoom> kroomList ) {
        this.kroomList.clear();
        this.kroomList.addAll( kroomList );
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    // Keeps exactly four rooms: the first four, or the given ones padded with empty rooms.
    public void setKroomList(ArrayList<KRoom> kroomList ) {
        int listItemSize = kroomList.size();

        // An empty argument skips everything, so the current rooms stay as they were.
        if (!kroomList.isEmpty()) {
            this.kroomList.clear();

            ArrayList<KRoom> list = new ArrayList<>();

            if ( listItemSize >= 4 )
                for ( int i=0; i<4; i++ )
                    this.kroomList.add( kroomList.get(i) );
            else {
                // Example: with two rooms given, two blank KRoom objects are appended to the
                // caller's own list, then all four are copied, giving the two real rooms followed
                // by two blanks. With five rooms given, only the first four are kept.
                for ( int i=0; i<(4-listItemSize); i++ )
                    kroomList.add( new KRoom() );

                this.kroomList.addAll( kroomList );
            }
        }
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString( moduleName );
        dest.writeByte( (byte) (hasMore ? 1 : 0) );
        dest.writeList( kroomList);
        dest.writeInt( moduleId);
    }
}

/*
 * UI-thread step that closes the progress dialog, replaces the adapter data with the given list
 * and picks the empty view or the list by its size. It is posted after the first load and after
 * each merged user-info batch.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.model.Notice;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.ArrayList;

class NewFansActivity$3 implements Runnable {
    public final NewFansActivity activity;
    public final ArrayList<Notice> finalList;

    public NewFansActivity$3(NewFansActivity activity, ArrayList<Notice> finalList) {
        this.activity = activity;
        this.finalList = finalList;
    }

    @Override
    public final void run() {
        try {
            RcProgressDialog.dismissProgress();
            activity.adapter.replaceData(finalList);
            if(activity.adapter.getListSize()>0){
                activity.noDataView.hide();
            }else{
                activity.noDataView.showNoData();
            }

        } catch (Exception e) {

        }
    }
}

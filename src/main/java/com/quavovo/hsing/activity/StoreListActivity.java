/*
 * Shows one store category. It reads the "store_type" extra, picks the matching title and
 * fragment, sets up the toolbar and places the fragment in the fl_fragment container. The
 * background image is scaled to the view width the same way as on the guide screen. A type with no
 * matching case ends the activity before the toolbar or fragment are touched.
 */
package com.quavovo.hsing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.AvatarStoreFragment;
import com.quavovo.hsing.fragment.BubbleBoxStoreFragment;
import com.quavovo.hsing.fragment.GoodNumStoreFragment;
import com.quavovo.hsing.fragment.InfoCardStoreFragment;
import com.quavovo.hsing.fragment.NobleStoreFragment;
import com.quavovo.hsing.fragment.RingStoreFragment;
import com.quavovo.hsing.fragment.ShowStoreFragment;
import com.quavovo.hsing.fragment.VehicleStoreFragment;
import com.quavovo.hsing.utils.ToolBarUtil;

public class StoreListActivity extends BasicActivity {
    /**
     * StoreMyBackpackActivity passes this as a list type. 0 has no case in the switch of onCreate,
     * so passing it here as "store_type" would close this activity at once.
     */
    public static final int DEFAULT_STORE_TYPE = 0;
    @Override
    public final boolean isStatusBarLight() {
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_list);
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.store_guide_bg);
        final ImageView view = (ImageView)findViewById(R.id.ivBg);
        view.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same scaling as StoreGuidesActivity: the view width over the bitmap width,
                    // so the bitmap fits the view width. The zero checks guard the division.
                    if(bitmap != null && bitmap.getWidth() > 0 && view.getMeasuredWidth() > 0) {

                        float scale_wdiht = view.getMeasuredWidth()*1.0f/bitmap.getWidth();
                        Matrix matrix = new Matrix();
                        matrix.setScale(scale_wdiht,scale_wdiht);
                        view.setImageMatrix(matrix);
                    }

                    view.setImageBitmap(bitmap);

                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // -1 is the value when the extra is absent; it matches no case, so the fragment stays
        // null.
        int type = getIntent().getIntExtra("store_type", -1);
        String title = "";
        Fragment fragment = null;
        // Each of types 1 to 8 maps to one title string and one fragment class. Type 7, the noble
        // store, is not among the grid categories built in StoreGuidesActivity.
        switch (type){
            case 1:
                title = ArbChatApplication.getResString(R.string.ring);
                fragment = new RingStoreFragment();
                break;
            case 2:
                title = ArbChatApplication.getResString(R.string.pager_avatar);
                fragment = new AvatarStoreFragment();
                break;
            case 3:
                title = ArbChatApplication.getResString(R.string.pager_vehicle);
                fragment = new VehicleStoreFragment();
                break;
            case 4:
                title = ArbChatApplication.getResString(R.string.pager_show);
                fragment = new ShowStoreFragment();
                break;
            case 5:
                title = ArbChatApplication.getResString(R.string.bubble_box);
                fragment = new BubbleBoxStoreFragment();
                break;
            case 6:
                title = ArbChatApplication.getResString(R.string.good_num);
                fragment = new GoodNumStoreFragment();
                break;
            case 7:
                title = ArbChatApplication.getResString(R.string.noble_store);
                fragment =new NobleStoreFragment();
                break;
            case 8:
                title = ArbChatApplication.getResString(R.string.info_card);
                fragment =new InfoCardStoreFragment();
                break;

        }
        // Returning right after finish keeps the toolbar setup and the fragment transaction from
        // running without a fragment.
        if(fragment == null) {
            finish();
            return;
        }
        ToolBarUtil.setBackButton(getToolbar(),this,title,navigationListener);
        ToolBarUtil.setLightStyle(getToolbar());

        // The fragment receives an empty, non-null arguments bundle; no keys are put into it.
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in fl_fragment before adding this one, and commit
        // schedules the change rather than running it immediately.
        tx.replace(R.id.fl_fragment,fragment,null);
        tx.commit();
    }
}

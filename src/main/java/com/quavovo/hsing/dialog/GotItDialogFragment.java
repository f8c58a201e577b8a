/*
 * Shows a message with an image and one button that closes the dialog. showWithImageUrl and
 * showSuccess store the text and the image source, then call show. onViewCreated reads them when
 * the view is built. A non-empty imageUrl picks the loaded image and the know label; otherwise the
 * drawable in imageResId is shown with the ok label.
 */
package com.quavovo.hsing.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;

public class GotItDialogFragment extends BaseDialogFragment {

    public ImageView imageView;
    public TextView gotItView;

    /**
     * Must be set before show, because onViewCreated copies it into the text view.
     */
    public String text ;
    /**
     * 0 unless showSuccess set it; only used when imageUrl is empty.
     */
    public int imageResId ;
    public String imageUrl ;

    public final void showWithImageUrl(FragmentManager fragmentManager,String url,String content){
        text = content ;
        this.imageUrl = url ;
        super.show(fragmentManager,"tag");

    }

    public final void showSuccess(FragmentManager fragmentManager,String content){
        text = content ;
        // showSuccess leaves imageUrl unset, so onViewCreated takes the drawable branch.
        this.imageResId = R.drawable.family_signin_success ;
        super.show(fragmentManager,"tag");

    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.dialog_fragment_got_it, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.iv_image);
        TextView tv_text = view.findViewById(R.id.tv_text);
        tv_text.setText(text);

        gotItView = view.findViewById(R.id.tv_got_it);
        gotItView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Empty or null imageUrl both fall to the else branch, which shows imageResId.
        if (!TextUtils.isEmpty(imageUrl)){
            gotItView.setText(ArbChatApplication.getResString(R.string.know));
            ImageLoader.getInstance().displayImage(imageUrl,imageView);
        }else {
            gotItView.setText(ArbChatApplication.getResString(R.string.ok));
            imageView.setImageResource(imageResId);
        }


    }

}

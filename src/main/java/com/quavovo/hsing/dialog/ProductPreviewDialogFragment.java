package com.quavovo.hsing.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.view.animplay.AnimPlayView;
import com.quavovo.hsing.fragment.BaseDialogFragment;

/**
 * Preview of a store product: its name, its description and its resource, an animation (.svga) or
 * an image. previewType is the kind of product: 0 avatar frame, 1 ring, 4 pretty id, 5 vehicle,
 * 6 chat bubble, 7 entrance show, 8 info card. Tapping the dialog closes it.
 */
public class ProductPreviewDialogFragment extends BaseDialogFragment {
    public String productName;
    public String productInfo;
    public String resourceUrl;
    public int previewType;
    /** The product shown and the listener told of it; callers that preview a bare resource clear both. */
    public Object product;
    public Object listener;

    public final void setData(String name, String info, String url, int type) {
        this.productName = name;
        this.productInfo = info;
        this.resourceUrl = url;
        this.previewType = type;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_product_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_name)).setText(productName);
        ((TextView) view.findViewById(R.id.tv_info)).setText(productInfo);
        AnimPlayView animView = view.findViewById(R.id.anim_preview);
        ImageView imageView = view.findViewById(R.id.iv_preview);
        boolean animated = resourceUrl != null && resourceUrl.toLowerCase().endsWith(".svga");
        animView.setVisibility(animated ? View.VISIBLE : View.GONE);
        imageView.setVisibility(animated ? View.GONE : View.VISIBLE);
        if (animated) {
            animView.play(resourceUrl, null);
        } else {
            ImageLoader.getInstance().displayImage(resourceUrl, imageView);
        }
        view.setOnClickListener(v -> dismiss());
    }
}

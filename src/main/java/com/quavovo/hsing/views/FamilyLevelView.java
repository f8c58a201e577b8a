/*
 * Level panel that inflates family_level_view into itself in the constructor and keeps the level,
 * next-level and experience views as public fields for callers to fill.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telletor.ar.R;

public class FamilyLevelView extends RelativeLayout {
    public TextView levelText,nextLevelText,experienceText;
    public ImageView experienceIcon;
    public FamilyLevelView(Context context) {
        this(context, null);
    }

    public FamilyLevelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FamilyLevelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // This attaches the layout to this view, so the lookups below must come after it; a field
        // is null if its id is absent.
        LayoutInflater.from(context).inflate(R.layout.family_level_view,this);
        levelText=findViewById(R.id.tv_level);
        nextLevelText=findViewById(R.id.tv_next_level);
        RelativeLayout v_exp = findViewById(R.id.iv_lexperience_bg);
        experienceIcon=findViewById(R.id.iv_lexperience);
        experienceText=findViewById(R.id.tv_lexperience);

    }
}

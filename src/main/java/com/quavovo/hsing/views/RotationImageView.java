/*
 * Draws a BitmapDrawable's bitmap center-cropped through a BitmapShader, inside a 2px margin. The
 * bitmap is scaled so its shorter side matches the corresponding canvas side and is centered along
 * the longer one. Any other drawable draws nothing, since super.onDraw is not called.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class RotationImageView extends AppCompatImageView {
	
	public RotationImageView(Context context) {
		super(context);
	}
	
	public RotationImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RotationImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

    @Override
    public final void onDraw(Canvas canvas) {
        if(getDrawable() instanceof BitmapDrawable){
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setDither(true);
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();

            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();

            // A 200x100 bitmap on a 100x100 canvas gets scale 1 and shifts left by 0.5*(100-200) =
            // 50, showing its middle 100px.
            if(bitmap.getWidth()>bitmap.getHeight()){
                float scale = (canvas.getHeight()/(float) bitmap.getHeight());
                matrix.setScale(scale,scale);
                matrix.postTranslate(0.5f*(canvas.getWidth()-scale*bitmap.getWidth()),0);
            }else{
                float scale = (canvas.getWidth()/(float)bitmap.getWidth());
                matrix.setScale(scale,scale);
                matrix.postTranslate(0, 0.5f*(canvas.getHeight()-scale*bitmap.getHeight()));
            }
            shader.setLocalMatrix(matrix);
            p.setShader(shader);
            // The shader follows the canvas transform, so the image shifts 2px along with the
            // rectangle, which is 4px smaller to leave a 2px gap on each side.
            canvas.translate(2,2);
            canvas.drawRect(0,0,canvas.getWidth()-4, canvas.getHeight()-4,p);
        }
    }
}

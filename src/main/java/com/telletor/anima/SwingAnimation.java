/*
 * Animation subclass that, on each frame, computes a rotation angle from the interpolated time and
 * writes it into the frame's transformation matrix around a pivot. initialize sets the public
 * pivot fields that applyTransformation later reads.
 */
package com.telletor.anima;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class SwingAnimation extends Animation 
{	
	//旋转中心坐标 
	public float pivotX,pivotY;
	/* 
	 * (non-Javadoc) 
	 * @see 
	 * android.view.animation.Animation#applyTransformation(float, 
	 * android.view.animation.Transformation) 
	 */  
	@Override  
	public final void applyTransformation(float interpolatedTime, Transformation t) 
	{  
		float degrees=0 ,radian=0,scale=1;
		// Splits the run into three phases: up to 0.25, between 0.25 and 0.75, and from 0.75 on.
		// Each phase has its own multiplier and sign.
		if(interpolatedTime<=0.25f)
		{
			radian = 0  * interpolatedTime ;
			degrees = radian * 4;
			degrees += 0;
		}
		else if(interpolatedTime>0.25f && interpolatedTime<0.75f)
		{
			radian = 0  * (interpolatedTime-0.25f) ;
			degrees = radian * 2;
			degrees = 0-degrees;
		}
		else
		{
			radian = 0  * (interpolatedTime-0.75f) ;
			degrees = radian * 4;
			degrees = 0-degrees;
			degrees += 0;
		}
		scale = getScaleFactor();
		// After initialize both pivots are 0, so this origin branch runs unless a caller assigns
		// pivots afterwards. The other branch scales them by getScaleFactor.
		if (pivotX == 0.0f && pivotY == 0.0f) 
    	{
    		t.getMatrix().setRotate(degrees);
    	}
        else
        {
        	t.getMatrix().setRotate(degrees, pivotX * scale, pivotY * scale);
        }
	} 
	@Override 
	public final void initialize(int width, int height, int parentWidth, 
	int parentHeight) 
	{  
        super.initialize(width, height, parentWidth, parentHeight);
        // With ABSOLUTE both pivots resolve to 0. This overwrites any pivot set
        // before initialize.
        pivotX = resolveSize(ABSOLUTE, 0, width, parentWidth);
        pivotY = resolveSize(ABSOLUTE, 0, height, parentHeight); 
	}
}

package com.quavovo.hsing.utils;

import android.app.Activity;
import android.view.View;

/**
 * Class to help with keyboard-related tasks.
 */
public class KeyboardUtil {

    /**
     * 键盘状态监听接口
     */
    public interface KeyboardChangeListener {
        // 当键盘显示时调用，传入键盘高度
        void onKeyboardHeightChanged(int keyboardHeight);
        // 当键盘隐藏时调用
        void onKeyboardHidden();
    }

    // 屏幕高度
    public final int screenHeight;
    // 键盘高度阈值
    public final int keyboardThreshold;
    // 上一次键盘高度
    public int lastKeyboardHeight = -1;
    /**
     * Kept so that the layout callback can read the visible frame of this window.
     */
    public final View decorView;

    /**
     * 构造函数
     * @param activity 关联的Activity
     */
    public KeyboardUtil(Activity activity) {
        // 获取屏幕高度
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // 设置键盘高度阈值为屏幕高度的1/6
        keyboardThreshold = screenHeight / 6;
        // Screen height and threshold are read only once here, so a later rotation does not update
        // them.
        decorView = activity.getWindow().getDecorView();
    }

    /**
     * 设置键盘状态监听
     * @param listener 键盘状态监听接口
     */
    public final void setKeyboardChangeListener(KeyboardChangeListener listener) {
        // 添加全局布局监听
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardUtil$1(this, listener));
    }
}

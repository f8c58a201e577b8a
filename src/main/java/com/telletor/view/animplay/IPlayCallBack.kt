package com.telletor.view.animplay

/**
 * 动画各种回调
 */
interface IPlayCallBack {
    /**
     * 开始
     */
    fun onStart()

    /**
     * 结束
     */
    fun onComplete()

    /**
     * error
     */
    fun onError()

    /**
     * SVGA图片内容（map里的key）click
     */
    fun onClick(clickKey: String)
}

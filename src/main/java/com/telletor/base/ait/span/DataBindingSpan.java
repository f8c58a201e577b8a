package com.telletor.base.ait.span;

/**
 * span接口（数据绑定）
 */

public interface DataBindingSpan {

}

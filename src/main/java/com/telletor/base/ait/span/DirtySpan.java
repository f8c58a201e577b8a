package com.telletor.base.ait.span;

/**
 * 脏span接口
 */

public interface DirtySpan {

    /**
     * true ： 当前span不存在，false : 当前span存在
     * 说明：span改变时调用，可通过判断的span的value是否为脏value,true:种并remove当前span
     */
    boolean isDirty(String value);

}

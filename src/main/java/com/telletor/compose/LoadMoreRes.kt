/*
 * Result of one page request: a list of items, or an error code and message.
 */
package com.telletor.compose

// 分页请求返回数据封装类
sealed class LoadMoreRes<out T> {
    data class Success<T>(val data: List<T>) : LoadMoreRes<T>()
    data class Error(val errorCode: Int, val error: String) : LoadMoreRes<Nothing>()
}

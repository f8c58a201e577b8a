package com.telletor.compose.kroom

/**
 * Entry states for a room; each maps to a distinct join outcome.
 */
enum class JoinType {
    JOIN, //直接进房间
    APPLY, //申请
    APPLYING, //正在申请中
    FULL, //房间满了
    BLOCK //屏蔽
}

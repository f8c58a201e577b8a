package com.telletor.kroom.entity

/**
 * The result of StrangeFate.luckyDivination: the reward's picture, name and count (0 or less means
 * no reward).
 */
class LuckyDivinatioRes {
    var image: String? = null
    var name: String? = null
    var num: Int = 0
}

package com.quavovo.hsing.fragment

/** The names NobleBirthdayClickListener gives the present and share response handlers. */
typealias DoLoadResCallback = NobleBirthdayLoadResListener
typealias ShowResCallback = NobleBirthdayShareListener

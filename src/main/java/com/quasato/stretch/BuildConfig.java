package com.quasato.stretch;

public final class BuildConfig {
}

package com.telrerex.pacsnake;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

package com.soltania.twilio;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

package net.quabeno.bigcare;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}

package jp.velsaren.apps.denaist6;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

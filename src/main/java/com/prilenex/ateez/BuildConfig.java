package com.prilenex.ateez;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}

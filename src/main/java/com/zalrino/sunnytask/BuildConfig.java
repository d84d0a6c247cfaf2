package com.zalrino.sunnytask;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}

package com.vellenia.thermometer;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}

package com.example.android.sunshine.app;

public final class R {
  public static final class string {
    public static final int app_name = 0x7f0900b4;
    public static final int api_key = 0x7f0900d5;
  }
}

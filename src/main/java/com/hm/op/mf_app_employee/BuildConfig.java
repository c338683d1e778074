package com.hm.op.mf_app_employee;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}

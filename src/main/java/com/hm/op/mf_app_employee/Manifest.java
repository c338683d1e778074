/*
 * Holds the app's custom permission name as a string constant.
 */
package com.hm.op.mf_app_employee;

public final class Manifest {
  public static final class permission {
    public static final String mf_app_employee="getui.permission.GetuiService.com.hm.op.mf_app_employee";
  }
}

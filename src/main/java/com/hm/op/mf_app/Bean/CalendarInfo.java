/*
 * Serializable holder pairing a date string with a boolean working-day flag.
 */
package com.hm.op.mf_app.Bean;

import java.io.Serializable;

public class CalendarInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String data; //日期
    public boolean isWork; //是否工作
}

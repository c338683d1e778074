/*
 * Serializable time slot pairing a time string with a working flag that is an int, not a boolean
 * as in CalendarInfo.
 */
package com.hm.op.mf_app.Bean;

import java.io.Serializable;

public class TimeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int sfgz; //是否工作
    public String sj; //时间
}

/*
 * Serializable slot with an integer TimeStatus, a TimeStr string and a BZ string.
 */
package com.hm.op.mf_app.Bean;

import java.io.Serializable;

public class YY_TimeInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public int TimeStatus;
    public String TimeStr;
    public String BZ;
}

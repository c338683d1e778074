/*
 * Serializable list row that shares HYXM, XMMC, KSSJ, JSSJ, InfoStatus and CreateTime with
 * YY_DetailsInfo and adds a PBBH string.
 */
package com.hm.op.mf_app.Bean;

import java.io.Serializable;

public class YY_ListInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public String HYXM;
    public String PBBH;
    public String XMMC;
    public String KSSJ;
    public String JSSJ;
    public int InfoStatus;
    public String CreateTime;
}

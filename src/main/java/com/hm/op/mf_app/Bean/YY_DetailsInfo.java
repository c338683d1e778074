/*
 * Serializable appointment detail with string fields for member, store, XMBH/XMMC, YGBH/YGXM, the
 * KSSJ and JSSJ pair, creation time and phone, plus an integer InfoStatus.
 */
package com.hm.op.mf_app.Bean;

import java.io.Serializable;

public class YY_DetailsInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public String HYBH; //会员编号
    public String HYXM; //会员姓名
    public String DMBH; //店面编号
    public String DMMC; //店面名称
    public String XMBH;
    public String XMMC;
    public String YGBH;
    public String YGXM;
    public String KSSJ;
    public String JSSJ;
    public int InfoStatus;
    public String CreateTime;
    public String YYDH; //预约电话
}

package com.hm.op.mf_app.Bean;

import java.io.Serializable;

/**
 * XFCS is a count held as a string.
 */
public class WDKH implements Serializable {
    private static final long serialVersionUID = 1L;
    public String TX; //头像
    public String HYXM; //会员名称
    public String JC; //简称
    public String XFCS; //消费次数
    public String XB; //性别
    public String SJH; //手机号
    public String DMBH; //店面编号
    public String HYBH; //会员编号
}

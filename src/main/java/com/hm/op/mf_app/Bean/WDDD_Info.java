package com.hm.op.mf_app.Bean;

import java.io.Serializable;

/**
 * SSJE and YSJE are strings, so parse them before comparing amounts. SFPJ is a string flag.
 */
public class WDDD_Info implements Serializable {
    private static final long serialVersionUID = 1L;
    public String BH; //编号
    public String DMBH; //店面编号
    public String HYBH; //会员编号
    public String HYMC; //会员名称
    public String LB; //类别
    public String MC; //名称
    public String StoreName; //店铺名称
    public String TP; //图片
    public String SFPJ; //是否评价
    public String XFRQ; //消费日期
    public String XFID;
    public String JS; //介绍
    public String LX; //类型
    public String SSJE; //实收金额
    public String YSJE; //应收金额
}

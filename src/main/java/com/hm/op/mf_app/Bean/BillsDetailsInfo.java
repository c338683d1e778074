package com.hm.op.mf_app.Bean;

import java.io.Serializable;

/**
 * All values are kept as strings, so amounts such as YFJE and SFJE must be parsed before any
 * arithmetic.
 */
public class BillsDetailsInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String BH; // 编号
    public String LB; // 类别
    public String MC; // 名称
    public String GMSL; // 购买数量
    public String YFJE; // 应付金额
    public String SFJE; // 实付金额
    public String YHQJE; // 优惠券金额
    public String SYYHQ; // 可使用优惠券
    public String SJH; // 手机号
    public String XDSJ; // 下单时间
    public String ZFFS; // 支付方式
    public String JS; // 介绍
    public String TP; // 图片
    public String HYK; // 会员卡
    public String SYJF; //剩余积分
    public String JFHSJE; //积分换算金额
    public String HYBH; //会员编号
    public String DMBH; //店面编号
    public String YZM; //验证码
    public String StoreName; //店铺名称
}

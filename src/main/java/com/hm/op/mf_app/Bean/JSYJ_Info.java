package com.hm.op.mf_app.Bean;

import java.io.Serializable;

/**
 * Rates and totals are strings, e.g. MBWCS, so convert before computing.
 */
public class JSYJ_Info implements Serializable {

    private static final long serialVersionUID = 1L;
    public String CJE; //成交额
    public String FXCJE; //分销成交额
    public String FXMBWCS; //分销目标完成率
    public String FXMBZS; //分销目标总数
    public String FXSPCJE; //分销商品成交额
    public String FXYJ; //分销佣金
    public String KKJE; //扣款金额
    public String MBWCS; //目标完成率
    public String MBZS; //目标总数
    public String SPCJE; //商品成交额
    public String XJCJE; //现金成交额
    public String XJSPCJE; //现金商品成交额
    public String XJYJ; //现金佣金
    public String YJ; //佣金


}

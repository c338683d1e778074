package com.hm.op.mf_app.Bean;

import java.io.Serializable;

/**
 * Counts and amounts are strings, e.g. DDS and CJE.
 */
public class ResultGetJSXX implements Serializable {
    private static final long serialVersionUID = 1L;
    public String CJE; //成交额
    public String DDS; //订单数
    public String DFKYY; //待服务原因
    public String DWCYY; //待完成原因
    public String JF; //积分
    public String TX; //头像
    public String WCDDS;  //完成订单数
    public String XM; //姓名

}

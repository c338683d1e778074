package com.hm.op.mf_app.Bean;

import java.io.Serializable;

/**
 * SFNM is an int flag, not a boolean, and defaults to 0. All other fields are strings.
 */
public class PJ_ListInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String DDBH; //订单编号
    public String FW; //范围
    public String HYBH; //会员编号
    public String HYMC; //会员名称
    public String HYTX; //会员头像
    public String PJNR; //评价内容
    public String PJSJ; //评价时间
    public int SFNM; //是否匿名
    public String SPBH; //商品编号
    public String SPLX; //商品类型
    public String SPMC; //商品名称

}

/*
 * Serializable record of one comment: member number, name and avatar, text, time, star level and
 * photo number, all strings, plus a DZ string.
 */
package com.hm.op.mf_app.Bean;

import java.io.Serializable;

public class FT_HF_Info implements Serializable {
    private static final long serialVersionUID = 1L;
    public String DZ;
    public String HYBH;  //会员编号
    public String HYMC;  //会员名称
    public String HYTX;  //会员头像
    public String PJNR;  //评价内容
    public String PJSJ;  //评价时间
    public String PJXJ;  //评价星级
    public String ZPBH;  //照片编号
}

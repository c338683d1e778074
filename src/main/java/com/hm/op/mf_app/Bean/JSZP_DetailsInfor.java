/*
 * Serializable record of one work: its number, name, introduction, image path, publish time and
 * owning user number, all kept as strings.
 */
package com.hm.op.mf_app.Bean;

import java.io.Serializable;

public class JSZP_DetailsInfor implements Serializable {
    private static final long serialVersionUID = 1L;
    public String FBSJ; //发布时间
    public String PICURL; //图片路径
    public String YHBH; //用户编号
    public String ZPBH; //作品编号
    public String ZPJS; //介绍
    public String ZPMC; //作品名称
}

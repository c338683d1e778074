package com.hm.op.mf_app.Bean;

import java.io.Serializable;

/**
 * Counts such as DJS and HTS are strings and need parsing before any arithmetic.
 */
public class QZ_Infor implements Serializable {
    private static final long serialVersionUID = 1L;
    public String BT; //标题
    public String DJS; //点击数
    public String FBR; //发布人
    public String FBRTX; //发布人头像
    public String FBSJ; //发布时间
    public String HT; //回复
    public String HTS; //回复数
    public String NR; //内容
    public String PICURL; //图片路径
    public String SJH; //手机号
    public String TZBH; //帖子编号
}

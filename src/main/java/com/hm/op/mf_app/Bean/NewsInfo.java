/*
 * Serializable news item with an integer id and string title, description, image address and
 * publish time.
 */
package com.hm.op.mf_app.Bean;

import java.io.Serializable;

public class NewsInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id; // 编号
    public String bt; //标题
    public String jssm; //介绍说明
    public String picurl; //图片地址
    public String fbsj; //发布时间

}

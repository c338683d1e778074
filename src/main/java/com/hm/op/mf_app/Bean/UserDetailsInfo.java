package com.hm.op.mf_app.Bean;

import java.io.Serializable;

/**
 * All fields are strings, including the dates in SR and RZSJ.
 */
public class UserDetailsInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String SR; //生日
    public String BusinessBH; //业务编号
    public String YGXM; //员工姓名
    public String YGBH; //员工编号
    public String JS; //介绍
    public String RZSJ; //入职时间
    public String SJH; //手机号
    public String SC; //所处
    public String YGTP;  //员工图片
    public String YGZW; //员工职位
}

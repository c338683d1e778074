/*
 * Request for topic tags that carries nothing but its GetZT action.
 */
package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

//获取主题标签
public class ToGetZT implements Serializable{

    private static final long serialVersionUID = 1L;
    
    public String Action = "GetZT";

}

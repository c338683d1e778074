/*
 * Serializable pair of an integer status and a raw string payload.
 */
package com.hm.op.mf_app.Bean;

import java.io.Serializable;

public class DataHeadInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int status; //状态变量
    public String data; //数据
}

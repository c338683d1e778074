/*
 * Serializable record of one reply: its content, author and time, all strings.
 */
package com.hm.op.mf_app.Bean;

import java.io.Serializable;

public class JS_FT_HF_Info implements Serializable {
    private static final long serialVersionUID = 1L;
    public String HTNR; //回复内容
    public String HTR; //回复人
    public String HTSJ; //回复时间

}

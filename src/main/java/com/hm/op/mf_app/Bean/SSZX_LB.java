/*
 * Serializable entry holding an integer ID with LX and Num strings.
 */
package com.hm.op.mf_app.Bean;

import java.io.Serializable;

public class SSZX_LB implements Serializable {

    private static final long serialVersionUID = 1L;
    public int ID;
    public String LX;
    public String Num;

}

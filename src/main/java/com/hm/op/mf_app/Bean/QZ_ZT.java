/*
 * Serializable topic entry with an integer ID, a name and a BT string.
 */
package com.hm.op.mf_app.Bean;

import java.io.Serializable;

public class QZ_ZT implements Serializable {
    private static final long serialVersionUID = 1L;
    public String BT;
    public int ID; //编号
    public String NAME; //主题名称

}

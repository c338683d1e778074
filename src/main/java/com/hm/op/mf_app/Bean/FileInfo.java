/*
 * Serializable description of a file by name and path, with integer type and time fields.
 */
package com.hm.op.mf_app.Bean;

import java.io.Serializable;

public class FileInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public String fileName;
    public String filePath;
    public int type;
    public int time;
}

/*
 * Holds the error number and path returned for an update, read and written through plain getters
 * and setters, and marked Serializable so instances can travel as serialized objects.
 */
package com.alravan.jy.httpmsg.data;

import java.io.Serializable;

public class SimpleUpdateResponse implements Serializable {

    private static final long serialVersionUID = 5825814318426797712L;

    private int errno;

    private String path;


    public int getErrno() {
        return errno;
    }


    public String getPath() {
        return path;
    }


    public void setErrno(int errno) {
        this.errno = errno;
    }


    public void setPath(String path) {
        this.path = path;
    }


    @Override
    public String toString() {
        return "SimpleResponse [errno=" + errno + "]";
    }

}

/*
 * Result holding the status list, initialized empty so entries can be appended without a null
 * check.
 */
package com.alravan.jy.json.statu;

import com.alravan.jy.http.bean.response.Result;

import java.util.LinkedList;

public class Statuses extends Result {
    
   
    /**
     * 最上层Status
     */
    public LinkedList<Statu> statuses = new LinkedList<Statu>();


}

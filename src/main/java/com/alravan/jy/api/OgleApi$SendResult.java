package com.alravan.jy.api;

import com.alravan.jy.http.bean.response.Result;
import com.alravan.jy.json.OgleModel;

/**
 * Result carrying the model and an int point from the response.
 */
public class OgleApi$SendResult extends Result {
    public OgleModel model;
    public int point;
}

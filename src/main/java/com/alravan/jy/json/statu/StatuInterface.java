package com.alravan.jy.json.statu;

/**
 * json转换类
 */
public interface StatuInterface {

    /**
     * 将类对象转为json格式的字串
     */
    public String toJson();

}

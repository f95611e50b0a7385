package com.bravodex.model;

import java.io.Serializable;

/**
 * Serializable trio of strings; num and pay are text, so they must be parsed before any
 * arithmetic.
 */
public class ZhifuType implements Serializable {
    public String company;//公司充值
    public String num;//学币
    public String pay;//需要支付

}

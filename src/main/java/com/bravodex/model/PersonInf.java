/*
 * The account amount is held as a BigDecimal, so decimal values stay exact.
 */
package com.bravodex.model;

import java.math.BigDecimal;

//个人账户
public class PersonInf {
    private BigDecimal rb_num;//金额

    public BigDecimal getRb_num() {
        return rb_num;
    }
}

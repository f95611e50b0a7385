/*
 * Plain record with public fields: a title, an int type code, record text, a nullable Integer
 * is_refund and a create-time string.
 */
package com.bravodex.model;

public class XiaofeiJilu {
   public String title;
            public int type; //1:充值 2:购买会员 3:购买4987特卖 4:提现
            public String record;
            public Integer is_refund;
            public String create_time;
}

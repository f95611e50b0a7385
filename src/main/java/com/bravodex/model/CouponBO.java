package com.bravodex.model;

//优惠券
public class CouponBO {
}

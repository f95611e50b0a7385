package com.bravodex.model;

import java.io.Serializable;

/**
 * Serializable holder of two XuexikaRoom arrays, person and company; each is null until assigned.
 */
public class XuexikaType implements Serializable {
    public XuexikaRoom[] person; //"person": [],
    public XuexikaRoom[] company; //"company": [],

}

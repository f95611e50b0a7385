/*
 * Serializable holder with public fields: an average, several int counts, a name, a date string
 * and a Comment array.
 */
package com.bravodex.model;

import java.io.Serializable;

public class Pingfen implements Serializable {
    public String lastDate;
    public String name;
    public double avg;
    public int id;
    public int total;
    public int count;
    public int unComent;
    public Comment[] list;

}

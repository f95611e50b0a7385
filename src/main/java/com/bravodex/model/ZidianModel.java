/*
 * Serializable entry with int kemuId, key and icon, a value string, and isSelected starting false.
 */
package com.bravodex.model;

import java.io.Serializable;

public class ZidianModel implements Serializable {
	public boolean isSelected = false;
	public int kemuId;
	public int key;
	public int icon;
	public String value;
}

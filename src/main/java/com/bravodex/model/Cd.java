/*
 * Empty class with no fields or methods; it only supplies the type name.
 */
package com.bravodex.model;

public class Cd {
}

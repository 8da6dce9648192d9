/*
 * Mutable pair of a text and a count, public and starting as null and 0.
 */
package com.alravan.jy.ui.bean;

public final class TextCount {
    public String text = null;
    public int count = 0;
}

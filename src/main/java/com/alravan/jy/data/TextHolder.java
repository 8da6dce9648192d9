/*
 * Mutable box with one public string field, read and written directly.
 */
package com.alravan.jy.data;

public final class TextHolder {
   public String text;
}

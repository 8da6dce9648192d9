/*
 * Mutable item holding a label, an int value and an int priority. toString returns only the label,
 * so anything that prints the item shows that text, or null while it is unset.
 */
package com.alravan.jy.data;

public final class LabelItem {
   private String label;
   private int priority;
   private int value;

   public final int getValue() {
      return this.value;
   }

   public final void setValue(int value) {
      this.value = value;
   }

   public final void setLabel(String label) {
      this.label = label;
   }

   public final String getLabel() {
      return this.label;
   }

   public final void setPriority(int priority) {
      this.priority = priority;
   }

   public final int getPriority() {
      return this.priority;
   }

   @Override
   public final String toString() {
      return this.label;
   }
}

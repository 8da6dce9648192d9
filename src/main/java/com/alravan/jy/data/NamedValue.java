/*
 * Mutable pair of a name and an int rank. toString yields only the name, which is null until
 * setName is called.
 */
package com.alravan.jy.data;

public final class NamedValue {
   private String name;
   private int rank;

   public final String getName() {
      return this.name;
   }

   public final void setRank(int rank) {
      this.rank = rank;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final int getRank() {
      return this.rank;
   }

   @Override
   public final String toString() {
      return this.name;
   }
}

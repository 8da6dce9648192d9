/*
 * Orders NamedValue objects by name using the GeoDBManager's collator, with the arguments swapped
 * so that sorting yields descending order.
 */
package com.alravan.util;

import com.alravan.jy.data.NamedValue;

import java.util.Comparator;

  final class ProvinceComparator implements Comparator {
    private GeoDBManager geoManager;

    ProvinceComparator(GeoDBManager geoDbManager) {
      this.geoManager = geoDbManager;
    }

    @Override
    public final int compare(Object paramObject1, Object paramObject2) {
      NamedValue localNameValue1 = (NamedValue) paramObject1;
      NamedValue localNameValue2 = (NamedValue) paramObject2;
      // Swapping the names reverses the collator's result; a non-NamedValue argument throws
      // ClassCastException.
      return geoManager.collator.compare(localNameValue2.getName(), localNameValue1.getName());
    }
  }

/*
 * Orders LabelItem objects by label using the GeoDBManager's collator, with the arguments swapped
 * so that sorting yields descending order.
 */
package com.alravan.util;

import com.alravan.jy.data.LabelItem;

import java.util.Comparator;

final class CityComparator implements Comparator {
    private GeoDBManager geoManager;

    CityComparator(GeoDBManager geoDbManager) {
        this.geoManager = geoDbManager;
    }

    @Override
    public final int compare(Object paramObject1, Object paramObject2) {
        LabelItem localLabelItem1 = (LabelItem) paramObject1;
        LabelItem localLabelItem2 = (LabelItem) paramObject2;
        // Swapping the two labels reverses the collator's result; any argument that is not a
        // LabelItem fails the cast with ClassCastException.
        return geoManager.collator.compare(localLabelItem2.getLabel(), localLabelItem1.getLabel());
    }
}

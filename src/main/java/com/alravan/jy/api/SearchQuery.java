/*
 * Search filter that OgleApi serializes to JSON as the body of the search list request. The copy
 * constructor, equals and hashCode all cover the same thirteen fields, so a copy equals its source
 * and equal queries hash alike.
 */
package com.alravan.jy.api;

import java.io.Serializable;

public class SearchQuery implements Serializable {

    public int cityid;
    public int gender;
    public int marriage;
    public int maxAge;
    public int maxHeight;
    public int minAge;
    public int minHeight;
    public int lowestEdu;
    public int trade;// 行业
    public int minIncoming;
    /**
     * Boxed so that null means no coordinates; getSearchResults sets both only for distance order.
     */
    public Double lat;
    public Double lon;
    /**
     * Set by getSearchResults to login, time, pop or distance before each search.
     */
    public String order;

    public SearchQuery() {

    }

    /**
     * A null source leaves the defaults: int fields 0, and lat, lon and order null. The Double and
     * String references are shared, which links no state between copies because both types are
     * immutable.
     */
    public SearchQuery(SearchQuery other) {
        if (other != null) {
            cityid = other.cityid;
            gender = other.gender;
            maxAge = other.maxAge;
            minAge = other.minAge;
            maxHeight = other.maxHeight;
            minHeight = other.minHeight;
            lowestEdu = other.lowestEdu;
            trade = other.trade;
            marriage = other.marriage;
            minIncoming = other.minIncoming;
            order = other.order;
            lat = other.lat;
            lon = other.lon;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so an instance of a subclass never equals a plain SearchQuery and
        // equals stays symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        SearchQuery other = (SearchQuery) obj;
        if (cityid != other.cityid) {
            return false;
        }
        if (gender != other.gender) {
            return false;
        }
        // Null-aware: two null lat values match, while a null and a set value do not.
        // Double.equals treats two NaN values as equal and 0.0 and -0.0 as different.
        if (lat == null) {
            if (other.lat != null) {
                return false;
            }
        } else if (!lat.equals(other.lat)) {
            return false;
        }
        if (lon == null) {
            if (other.lon != null) {
                return false;
            }
        } else if (!lon.equals(other.lon)) {
            return false;
        }
        if (lowestEdu != other.lowestEdu) {
            return false;
        }
        if (marriage != other.marriage) {
            return false;
        }
        if (maxAge != other.maxAge) {
            return false;
        }
        if (maxHeight != other.maxHeight) {
            return false;
        }
        if (minAge != other.minAge) {
            return false;
        }
        if (minHeight != other.minHeight) {
            return false;
        }
        if (minIncoming != other.minIncoming) {
            return false;
        }
        // order follows the same null-aware rule with String.equals, so case matters.
        if (order == null) {
            if (other.order != null) {
                return false;
            }
        } else if (!order.equals(other.order)) {
            return false;
        }
        if (trade != other.trade) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds each field into result with multiplier 31, in int arithmetic that wraps on
        // overflow. Starting from 1, cityid 5 gives 31 * 1 + 5 = 36, and gender 1 then gives 31 *
        // 36 + 1 = 1117. A null lat, lon or order contributes 0.
        final int prime = 31;
        int result = 1;
        result = prime * result + cityid;
        result = prime * result + gender;
        result = prime * result + ((lat == null) ? 0 : lat.hashCode());
        result = prime * result + ((lon == null) ? 0 : lon.hashCode());
        result = prime * result + lowestEdu;
        result = prime * result + marriage;
        result = prime * result + maxAge;
        result = prime * result + maxHeight;
        result = prime * result + minAge;
        result = prime * result + minHeight;
        result = prime * result + minIncoming;
        result = prime * result + ((order == null) ? 0 : order.hashCode());
        result = prime * result + trade;
        return result;
    }

}

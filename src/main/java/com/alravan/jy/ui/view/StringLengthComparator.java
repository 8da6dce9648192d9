/*
 * Comparator ordering strings by length, shorter first; the constructor argument is ignored.
 */
package com.alravan.jy.ui.view;

import java.util.Comparator;

/**
 * 按字符串长度比较, 非字符串视为相等
 */
final class StringLengthComparator implements Comparator<Object> {

    StringLengthComparator(WeiboTagView weiboTagView) {
    }

    @Override
    public final int compare(Object o1, Object o2) {
        int ret = 0;
        if ((o1 instanceof String) && (o2 instanceof String)) {
            String s1 = (String)o1;
            String s2 = (String)o2;

            // Subtracting two non-negative lengths cannot overflow, and equal lengths give 0.
            ret = s1.length() - s2.length();
        }
        return ret;
    }
}

/*
 * Builds a comma-separated string from integer share ways, keeping the list's order.
 */
package com.lanrelor.reunion.core.helper;

import java.util.List;

/**
 * Turns the share ways the game allows (ShareWay values) into the text the channel's share call
 * takes.
 */
public class ShareHelper {

    /**
     * Joins the ways with commas in the given order, so [1, 3] becomes "1,3". A null or empty list
     * gives "", which leaves the choice to the channel.
     */
    public static String shareWayToString(List<Integer> shareWayList) {
        StringBuilder sb = new StringBuilder();
        if (shareWayList != null) {
            for (Integer shareWay : shareWayList) {
                // A comma goes before every item but the first, so [2] gives "2"; a null element
                // is written as the text null.
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(shareWay);
            }
        }
        return sb.toString();
    }
}

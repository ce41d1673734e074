/*
 * Orders event items newest first by their event time in milliseconds.
 */
package com.tutk.kalay;

import java.util.Comparator;

/**
 * 事件时间比较器
 */
class EventTimeComparator implements Comparator <EventListActivity.EventItem> {
  final EventListSorter sorter;

  EventTimeComparator(EventListSorter eventListSorter) {
    sorter = eventListSorter;
  }

    @Override
    public int compare(EventListActivity.EventItem left, EventListActivity.EventItem right) {
    // Right is compared with left, so the order is reversed: items at 1000 and 2000 ms sort as
    // 2000 first.
    return Long.valueOf(right.eventTime.getTimeInMillis())
      .compareTo(Long.valueOf(left.eventTime.getTimeInMillis()));
    }
}

package com.qualaro.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Days the delivery API does not allow to be picked, applied to the date picker by
 * util.AppUtils.applyDisabledDates.
 */
public class DisabledDates {
    /** Pattern of the entries in dates. */
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    /** Single days, e.g. "2026-12-25". */
    public List<String> dates = new ArrayList<>();
}

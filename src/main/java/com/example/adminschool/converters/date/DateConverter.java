package com.example.adminschool.converters.date;

import com.github.binodnme.dateconverter.utils.DateBS;

import java.util.Date;

/**
 * Today's date in Bikram Sambat; the conversion itself is the date-converter library's.
 */
public class DateConverter {
    /**
     * Null until setCurrentDate runs; the getters throw before then.
     */
    private DateBS date;

    public void setCurrentDate() {
        // Fixes today once; the getters keep returning this date, even after midnight, until it is
        // called again.
        date = com.github.binodnme.dateconverter.converter.DateConverter.convertADToBS(new Date());
    }

    public int getNepaliYear() {
        return date.getYear();
    }

    /** The month from 1 to 12; the library counts from 0. */
    public int getNepaliMonth() {
        return date.getMonth() + 1;
    }

    public int getNepaliDate() {
        return date.getDay();
    }
}

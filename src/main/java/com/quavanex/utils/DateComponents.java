/*
 * Plain mutable holder for one date, split into numeric year, month and day fields.
 */
package com.quavanex.utils;

public class DateComponents
{
    public int year;
    public int month;
    public int day;
}

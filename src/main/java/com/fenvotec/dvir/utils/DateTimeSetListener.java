/*
 * Callback that receives the resulting Date once a date and time are set.
 */
package com.fenvotec.dvir.utils;

import java.util.Date;

public interface DateTimeSetListener
{
    void onDateTimeSet(Date date);
}

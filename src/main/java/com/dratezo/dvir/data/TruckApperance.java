/*
 * Mutable holder of several appearance-check results as Strings, a show flag also stored as a
 * String, and a boxed timestamp, with no logic beyond getters and setters.
 */
package com.dratezo.dvir.data;

public class TruckApperance
{
    private String Dash_Seat_Cab_Door_Kicks;
    private String jams_Mats;
    private String inside_dash;

    private String wheels_highlighted;

    private String under_hood_clean_Dirt_Grease;
    private String chrome_waxed_polished;
    /**
     * A String rather than a boolean, so callers decide which text means shown; an unset value
     * reads as null.
     */
    private String isToShow;

    /**
     * Boxed Long: null until set, and unboxing it while null throws.
     */
    private Long date_long;

    public void setDate_long(Long date_long) {
        this.date_long = date_long;
    }

    /**
     * Returns the raw stored text, or null if setIsToShow was never called.
     */
    public String getIsToShow()
    {
        return isToShow;
    }

    public void setIsToShow(String isToShow)
    {
        this.isToShow = isToShow;
    }

    /**
     * Declared among the methods but is an ordinary field like the others, null until
     * setWindows_etc runs.
     */
    private String windows_etc;

    public Long getDate_long() {
        return date_long;
    }

    public String getInside_dash()
    {
        return inside_dash;
    }

    public void setInside_dash(String inside_dash)
    {
        this.inside_dash = inside_dash;
    }

    public String getDash_Seat_Cab_Door_Kicks() {
        return Dash_Seat_Cab_Door_Kicks;
    }

    public void setDash_Seat_Cab_Door_Kicks(String dash_Seat_Cab_Door_Kicks)
    {
        this.Dash_Seat_Cab_Door_Kicks = dash_Seat_Cab_Door_Kicks;
    }

    public String getJams_Mats() {
        return jams_Mats;
    }

    public void setJams_Mats(String jams_Mats)
    {
        this.jams_Mats = jams_Mats;
    }

    public String getWindows_etc() {
        return windows_etc;
    }

    public void setWindows_etc(String windows_etc) {
        this.windows_etc = windows_etc;
    }

    public String getChrome_waxed_polished() {
        return chrome_waxed_polished;
    }

    public void setChrome_waxed_polished(String chrome_waxed_polished) {
        this.chrome_waxed_polished = chrome_waxed_polished;
    }

    public String getWheels_highlighted() {
        return wheels_highlighted;
    }

    public void setWheels_highlighted(String wheels_highlighted) {
        this.wheels_highlighted = wheels_highlighted;
    }

    public String getUnder_hood_clean_Dirt_Grease() {
        return under_hood_clean_Dirt_Grease;
    }

    /**
     * Like every setter here, stores the value as given with no trimming or checks.
     */
    public void setUnder_hood_clean_Dirt_Grease(String under_hood_clean_Dirt_Grease) {
        this.under_hood_clean_Dirt_Grease = under_hood_clean_Dirt_Grease;
    }

}

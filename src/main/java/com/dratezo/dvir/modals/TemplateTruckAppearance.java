/*
 * Holds the flags of a truck appearance template, seven cleanliness checklist items plus an
 * isToShow flag, through plain getters and setters with no logic or checks between them.
 */
package com.dratezo.dvir.modals;

public class TemplateTruckAppearance {

    /**
     * The fields are Boolean wrappers, so an item never set reads as null rather than false, and
     * auto-unboxing such a value to boolean throws NullPointerException.
     */
    private Boolean inside_dash;
    private Boolean Dash_Seat_Cab_Door_Kicks;
    private Boolean jams_Mats;
    private Boolean windows_etc;
    private Boolean chrome_waxed_polished;
    private Boolean wheels_highlighted;
    private Boolean under_hood_clean_Dirt_Grease;
    /**
     * isToShow is kept apart from the seven checklist items and is read and written the same way
     * as they are.
     */
    private Boolean isToShow;


    public Boolean getInside_dash() {
        return inside_dash;
    }

    public void setInside_dash(Boolean inside_dash) {
        this.inside_dash = inside_dash;
    }

    public Boolean getDash_Seat_Cab_Door_Kicks() {
        return Dash_Seat_Cab_Door_Kicks;
    }

    public void setDash_Seat_Cab_Door_Kicks(Boolean dash_Seat_Cab_Door_Kicks) {
        // No "this." is needed because the field name differs from the parameter only in the case
        // of its first letter.
        Dash_Seat_Cab_Door_Kicks = dash_Seat_Cab_Door_Kicks;
    }

    public Boolean getJams_Mats() {
        return jams_Mats;
    }

    public void setJams_Mats(Boolean jams_Mats) {
        this.jams_Mats = jams_Mats;
    }

    public Boolean getWindows_etc() {
        return windows_etc;
    }

    public void setWindows_etc(Boolean windows_etc) {
        this.windows_etc = windows_etc;
    }

    public Boolean getChrome_waxed_polished() {
        return chrome_waxed_polished;
    }

    public void setChrome_waxed_polished(Boolean chrome_waxed_polished) {
        this.chrome_waxed_polished = chrome_waxed_polished;
    }

    public Boolean getWheels_highlighted() {
        return wheels_highlighted;
    }

    public void setWheels_highlighted(Boolean wheels_highlighted) {
        this.wheels_highlighted = wheels_highlighted;
    }

    public Boolean getUnder_hood_clean_Dirt_Grease() {
        return under_hood_clean_Dirt_Grease;
    }

    public void setUnder_hood_clean_Dirt_Grease(Boolean under_hood_clean_Dirt_Grease) {
        this.under_hood_clean_Dirt_Grease = under_hood_clean_Dirt_Grease;
    }

    /**
     * Named getIsToShow rather than isIsToShow because the field is a Boolean wrapper, not a
     * primitive.
     */
    public Boolean getIsToShow() {
        return isToShow;
    }

    public void setIsToShow(Boolean isToShow) {
        this.isToShow = isToShow;
    }

}

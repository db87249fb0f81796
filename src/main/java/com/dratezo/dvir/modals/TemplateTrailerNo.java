/*
 * Holds the trailer section of the report: one text field for the trailer number and twelve boxed
 * defect flags, each with a plain getter and setter. PDFHandler owns one instance in a final
 * field. Its state is separate from the truck template's even where the field names match.
 */
package com.dratezo.dvir.modals;

/**
 * Trailer number and trailer checks of the PDF report, in the order of AppSingleton's
 * trailer checklist.
 *
 * Boolean and String fields start as false and "" so the PDF writer, which unboxes the
 * getters in conditions, never meets a null unless a caller sets one.
 */
public class TemplateTrailerNo {

    /**
     * Kept as a String, so letters and leading zeros stay as entered; nothing here trims or
     * validates it.
     */
    private String trailers_no = "";
    private Boolean brake_connections = false;
    /**
     * The trailer has one brakes flag, while the truck template splits brakes into parking and
     * service.
     */
    private Boolean brakes = false;
    /**
     * coupling_devices, suspension_system, tires, wheels_and_rims and other also exist in the
     * truck template, but they are separate fields on separate objects, so setting one leaves the
     * other unchanged.
     */
    private Boolean coupling_devices = false;
    private Boolean coupling_king_pin = false;
    private Boolean hitch = false;
    private Boolean landing_gear = false;
    private Boolean lights_all = false;
    private Boolean reflectors_reflective_tape = false;
    private Boolean suspension_system = false;
    private Boolean tires = false;
    private Boolean wheels_and_rims = false;
    /**
     * A single flag, with no text field for what the item is.
     */
    private Boolean other = false;

    public String getTrailers_no() {
        return trailers_no;
    }

    /**
     * Stores the argument unchecked; null replaces the empty default, and the getter then returns
     * null.
     */
    public void setTrailers_no(String trailers_no) {
        this.trailers_no = trailers_no;
    }

    /**
     * Each Boolean getter returns Boolean.FALSE until it is set, since the initializer autoboxes
     * false to that cached constant.
     */
    public Boolean getBrake_connections() {
        return brake_connections;
    }

    public void setBrake_connections(Boolean brake_connections) {
        this.brake_connections = brake_connections;
    }

    public Boolean getBrakes() {
        return brakes;
    }

    public void setBrakes(Boolean brakes) {
        this.brakes = brakes;
    }

    public Boolean getCoupling_devices() {
        return coupling_devices;
    }

    public void setCoupling_devices(Boolean coupling_devices) {
        this.coupling_devices = coupling_devices;
    }

    public Boolean getCoupling_king_pin() {
        return coupling_king_pin;
    }

    public void setCoupling_king_pin(Boolean coupling_king_pin) {
        this.coupling_king_pin = coupling_king_pin;
    }

    public Boolean getHitch() {
        return hitch;
    }

    public void setHitch(Boolean hitch) {
        this.hitch = hitch;
    }

    public Boolean getLanding_gear() {
        return landing_gear;
    }

    public void setLanding_gear(Boolean landing_gear) {
        this.landing_gear = landing_gear;
    }

    public Boolean getLights_all() {
        return lights_all;
    }

    public void setLights_all(Boolean lights_all) {
        this.lights_all = lights_all;
    }

    public Boolean getReflectors_reflective_tape() {
        return reflectors_reflective_tape;
    }

    public void setReflectors_reflective_tape(Boolean reflectors_reflective_tape) {
        this.reflectors_reflective_tape = reflectors_reflective_tape;
    }

    public Boolean getSuspension_system() {
        return suspension_system;
    }

    public void setSuspension_system(Boolean suspension_system) {
        this.suspension_system = suspension_system;
    }

    public Boolean getTires() {
        return tires;
    }

    public void setTires(Boolean tires) {
        this.tires = tires;
    }

    public Boolean getWheels_and_rims() {
        return wheels_and_rims;
    }

    public void setWheels_and_rims(Boolean wheels_and_rims) {
        this.wheels_and_rims = wheels_and_rims;
    }

    public Boolean getOther() {
        return other;
    }

    public void setOther(Boolean other) {
        this.other = other;
    }

}

/*
 * Holds twelve boxed flags, one per propane equipment item, each read and replaced by a getter and
 * setter with no checks or side effects. PDFHandler owns one instance in a final field, so the
 * report code sets these flags on that object in place.
 */
package com.dratezo.dvir.modals;

/**
 * Fuel delivery (propane equipment) checks of the PDF report, in the order of
 * AppSingleton's propane equipment checklist.
 *
 * Every check starts as false so the PDF writer, which unboxes the getters in conditions,
 * never meets a null unless a caller sets one.
 */
public class TemplatePropaneEquipment {

    /**
     * No annotation or index ties a field to a checklist position; that mapping lives only in the
     * code that calls these setters, so renaming an accessor breaks those callers at compile time.
     */
    private Boolean chock_blocks = false;
    private Boolean controls = false;
    private Boolean delivery_hose = false;
    private Boolean fittings = false;
    private Boolean hose_end_valve = false;
    private Boolean internal_valve = false;
    private Boolean meter_parts = false;
    private Boolean pump = false;
    private Boolean remote_shut_off = false;
    /**
     * tank and valves are separate from internal_valve and hose_end_valve; setting one leaves the
     * others as they were.
     */
    private Boolean tank = false;
    private Boolean valves = false;
    private Boolean fire_extinguisher = false;

    /**
     * Returns Boolean.FALSE for an untouched flag, since the initializer autoboxes false to that
     * cached constant.
     */
    public Boolean getChock_blocks() {
        return chock_blocks;
    }

    /**
     * Stores the argument unchecked; passing null replaces the false default, and the getter then
     * returns null.
     */
    public void setChock_blocks(Boolean chock_blocks) {
        this.chock_blocks = chock_blocks;
    }

    public Boolean getControls() {
        return controls;
    }

    public void setControls(Boolean controls) {
        this.controls = controls;
    }

    public Boolean getDelivery_hose() {
        return delivery_hose;
    }

    public void setDelivery_hose(Boolean delivery_hose) {
        this.delivery_hose = delivery_hose;
    }

    public Boolean getFittings() {
        return fittings;
    }

    public void setFittings(Boolean fittings) {
        this.fittings = fittings;
    }

    public Boolean getHose_end_valve() {
        return hose_end_valve;
    }

    public void setHose_end_valve(Boolean hose_end_valve) {
        this.hose_end_valve = hose_end_valve;
    }

    public Boolean getInternal_valve() {
        return internal_valve;
    }

    public void setInternal_valve(Boolean internal_valve) {
        this.internal_valve = internal_valve;
    }

    public Boolean getMeter_parts() {
        return meter_parts;
    }

    public void setMeter_parts(Boolean meter_parts) {
        this.meter_parts = meter_parts;
    }

    public Boolean getPump() {
        return pump;
    }

    public void setPump(Boolean pump) {
        this.pump = pump;
    }

    public Boolean getRemote_shut_off() {
        return remote_shut_off;
    }

    public void setRemote_shut_off(Boolean remote_shut_off) {
        this.remote_shut_off = remote_shut_off;
    }

    public Boolean getTank() {
        return tank;
    }

    public void setTank(Boolean tank) {
        this.tank = tank;
    }

    public Boolean getValves() {
        return valves;
    }

    public void setValves(Boolean valves) {
        this.valves = valves;
    }

    public Boolean getFire_extinguisher() {
        return fire_extinguisher;
    }

    public void setFire_extinguisher(Boolean fire_extinguisher) {
        this.fire_extinguisher = fire_extinguisher;
    }

}

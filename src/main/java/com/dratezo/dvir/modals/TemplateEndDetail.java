/*
 * Plain mutable holder that the PDF writer reads for the end of the report: seven boxed flags,
 * three strings and three bitmaps. Each getter returns its field and each setter replaces it
 * without checks. PDFHandler keeps one instance in a final field, so callers set values on that
 * shared object rather than swapping it.
 */
package com.dratezo.dvir.modals;

import android.graphics.Bitmap;

/**
 * Closing part of the PDF report: which optional sections to print (the *Present flags),
 * remarks, the condition and defect statements, and the signatures with their dates.
 * driver_signature is the reviewing driver's.
 *
 * Boolean and String fields start as false and "". The signature bitmaps start null; the PDF
 * writer leaves an empty cell for a null signature.
 */
public class TemplateEndDetail {

    /**
     * Nothing in this class or in the other templates links the four *Present flags to those
     * sections' checks, so marking a trailer check does not set trilorPresent; a caller must set
     * each flag itself.
     */
    private Boolean trilorPresent = false;
    private Boolean truckAppPresent = false;
    private Boolean fluidLevelPresent = false;
    private Boolean propaneEqPresent = false;
    /**
     * These three statements are separate Booleans, and nothing here makes them exclusive, so any
     * combination can be stored, including all three true.
     */
    private Boolean above_defects_corrected = false;
    private Boolean above_defects_need_not_be_corrected_for_safe_operation_of_vehicle = false;
    private Boolean condition_of_the_above_vehicle_is_satisfactory = false;
    private String remarks = "";
    /**
     * Both dates are text in whatever format the caller writes; this class neither parses nor
     * compares them.
     */
    private String mechanic_signature_date = "";
    private String driver_signature_date = "";
    /**
     * The setters store the caller's Bitmap reference, not a copy, so a change to that bitmap
     * after it is set also shows in the report data.
     */
    private Bitmap reporting_driver_signature;
    private Bitmap driver_signature;
    private Bitmap mechanic_signature;

    /**
     * Returns the boxed field; an unset flag returns Boolean.FALSE because the initializer
     * autoboxes false to that cached constant.
     */
    public Boolean getTrilorPresent() {
        return trilorPresent;
    }

    /**
     * Stores the argument unchecked, so passing null replaces the false default and the getter
     * then returns null.
     */
    public void setTrilorPresent(Boolean trilorPresent) {
        this.trilorPresent = trilorPresent;
    }

    public Boolean getTruckAppPresent() {
        return truckAppPresent;
    }

    public void setTruckAppPresent(Boolean truckAppPresent) {
        this.truckAppPresent = truckAppPresent;
    }

    public Boolean getFluidLevelPresent() {
        return fluidLevelPresent;
    }

    public void setFluidLevelPresent(Boolean fluidLevelPresent) {
        this.fluidLevelPresent = fluidLevelPresent;
    }

    public Boolean getPropaneEqPresent() {
        return propaneEqPresent;
    }

    public void setPropaneEqPresent(Boolean propaneEqPresent) {
        this.propaneEqPresent = propaneEqPresent;
    }

    public Boolean getAbove_defects_corrected() {
        return above_defects_corrected;
    }

    public void setAbove_defects_corrected(Boolean above_defects_corrected) {
        this.above_defects_corrected = above_defects_corrected;
    }

    public Boolean getAbove_defects_need_not_be_corrected_for_safe_operation_of_vehicle() {
        return above_defects_need_not_be_corrected_for_safe_operation_of_vehicle;
    }

    public void setAbove_defects_need_not_be_corrected_for_safe_operation_of_vehicle(Boolean above_defects_need_not_be_corrected_for_safe_operation_of_vehicle) {
        this.above_defects_need_not_be_corrected_for_safe_operation_of_vehicle = above_defects_need_not_be_corrected_for_safe_operation_of_vehicle;
    }

    public Boolean getCondition_of_the_above_vehicle_is_satisfactory() {
        return condition_of_the_above_vehicle_is_satisfactory;
    }

    public void setCondition_of_the_above_vehicle_is_satisfactory(Boolean condition_of_the_above_vehicle_is_satisfactory) {
        this.condition_of_the_above_vehicle_is_satisfactory = condition_of_the_above_vehicle_is_satisfactory;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getMechanic_signature_date() {
        return mechanic_signature_date;
    }

    public void setMechanic_signature_date(String mechanic_signature_date) {
        this.mechanic_signature_date = mechanic_signature_date;
    }

    public String getDriver_signature_date() {
        return driver_signature_date;
    }

    public void setDriver_signature_date(String driver_signature_date) {
        this.driver_signature_date = driver_signature_date;
    }

    public Bitmap getReporting_driver_signature() {
        return reporting_driver_signature;
    }

    /**
     * Passing null clears a signature, which the PDF writer then shows as an empty cell.
     */
    public void setReporting_driver_signature(Bitmap reporting_driver_signature) {
        this.reporting_driver_signature = reporting_driver_signature;
    }

    public Bitmap getDriver_signature() {
        return driver_signature;
    }

    public void setDriver_signature(Bitmap driver_signature) {
        this.driver_signature = driver_signature;
    }

    public Bitmap getMechanic_signature() {
        return mechanic_signature;
    }

    public void setMechanic_signature(Bitmap mechanic_signature) {
        this.mechanic_signature = mechanic_signature;
    }

}

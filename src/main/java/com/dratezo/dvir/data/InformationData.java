/*
 * Mutable record of one report's text fields, three signatures held as raw bytes, and a numeric
 * timestamp, read and written only through unchecked getters and setters.
 */
package com.dratezo.dvir.data;

public class InformationData {

    /**
     * Every String field starts null and accepts null or any text; no setter trims, parses or
     * validates.
     */
    private String dvir_id;
    private String carrier;
    private String address;
    private String date;
    private String time;
    /**
     * Primitive long, so an unset record reads as 0 rather than null, unlike the boxed Long
     * timestamps in the other data classes.
     */
    private long date_long;
    private String truck_tractor_reading;
    private String odometer_reading;
    /**
     * Signature arrays are stored and returned by reference with no copy, so a caller who changes
     * the array after setting or getting it changes what this object holds.
     */
    private byte[] driver_reporting_signature;
    private byte[] driver_reviewing_signature;
    private byte[] mechanic_signature;
    /**
     * The condition and presence flags are plain Strings, so their allowed values are decided by
     * callers, not by this class.
     */
    private String condition_satisfatcory;
    private String trilorPresent;
    private String truckAppPresent;
    private String propaneEqPresent;
    private String fluidLevelPresent;
    /**
     * Both defect notes are free text and may be set at once; nothing here makes them exclusive.
     */
    private String defects_corrected;
    private String defects_need_not_corrected;
    private String remarks;
    private String trailor_no;


    public String getDvir_id() {
        return dvir_id;
    }

    public void setDvir_id(String dvir_id) {
        this.dvir_id = dvir_id;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTruck_tractor_reading() {
        return truck_tractor_reading;
    }

    public void setTruck_tractor_reading(String truck_tractor_reading) {
        this.truck_tractor_reading = truck_tractor_reading;
    }

    public String getOdometer_reading() {
        return odometer_reading;
    }

    public void setOdometer_reading(String odometer_reading) {
        this.odometer_reading = odometer_reading;
    }

    public byte[] getDriver_reporting_signature() {
        return driver_reporting_signature;
    }

    /**
     * Keeps the caller's array itself, so pass a copy if the source buffer will be reused.
     */
    public void setDriver_reporting_signature(byte[] driver_reporting_signature) {
        this.driver_reporting_signature = driver_reporting_signature;
    }

    public byte[] getDriver_reviewing_signature() {
        return driver_reviewing_signature;
    }

    public void setDriver_reviewing_signature(byte[] driver_reviewing_signature) {
        this.driver_reviewing_signature = driver_reviewing_signature;
    }

    public byte[] getMechanic_signature() {
        return mechanic_signature;
    }

    public void setMechanic_signature(byte[] mechanic_signature) {
        this.mechanic_signature = mechanic_signature;
    }

    public String getCondition_satisfatcory() {
        return condition_satisfatcory;
    }

    public void setCondition_satisfatcory(String condition_satisfatcory) {
        this.condition_satisfatcory = condition_satisfatcory;
    }

    public String getDefects_corrected() {
        return defects_corrected;
    }

    public void setDefects_corrected(String defects_corrected) {
        this.defects_corrected = defects_corrected;
    }

    public String getDefects_need_not_corrected() {
        return defects_need_not_corrected;
    }

    public void setDefects_need_not_corrected(String defects_need_not_corrected) {
        this.defects_need_not_corrected = defects_need_not_corrected;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Trailor_no is kept as a String, so leading zeros or letters pass through unchanged.
     */
    public String getTrailor_no() {
        return trailor_no;
    }

    public void setTrailor_no(String trailor_no) {
        this.trailor_no = trailor_no;
    }

    /**
     * Returns 0 when setDate_long was never called, so a 0 here means either unset or a real value
     * of 0.
     */
    public long getDate_long() {
        return date_long;
    }

    public void setDate_long(long date_long) {
        this.date_long = date_long;
    }

    /**
     * The four presence flags are grouped at the end and, like the rest, return null until set.
     */
    public String getTrilorPresent() {
        return trilorPresent;
    }

    public void setTrilorPresent(String trilorPresent) {
        this.trilorPresent = trilorPresent;
    }

    public String getTruckAppPresent() {
        return truckAppPresent;
    }

    public void setTruckAppPresent(String truckAppPresent) {
        this.truckAppPresent = truckAppPresent;
    }

    public String getPropaneEqPresent() {
        return propaneEqPresent;
    }

    public void setPropaneEqPresent(String propaneEqPresent) {
        this.propaneEqPresent = propaneEqPresent;
    }

    public String getFluidLevelPresent() {
        return fluidLevelPresent;
    }

    public void setFluidLevelPresent(String fluidLevelPresent) {
        this.fluidLevelPresent = fluidLevelPresent;
    }
}

/*
 * Mutable holder for the report's first section: six header strings (carrier, address, two
 * readings, date and time) and thirty-nine boxed defect flags for the truck or tractor. PDFHandler
 * keeps one instance in a final field, so report code fills that object in place through the
 * setters. Every getter returns exactly its field, and every setter replaces it with no check,
 * conversion or side effect. Any formatting or validation therefore happens in the callers.
 */
package com.dratezo.dvir.modals;

/**
 * Header data and tractor/truck checks of the PDF report; the checks follow the order of
 * AppSingleton's tractor checklist. A true check marks the item as defective.
 *
 * Boolean and String fields start as false and "" so the PDF writer, which unboxes the
 * getters in conditions, never meets a null unless a caller sets one.
 */
public class TemplateTruckNo {

    /**
     * Carrier and address are free text, and nothing here ties them to any other object.
     */
    private String carrier = "";
    private String address = "";
    /**
     * Both readings are held as text, so no number is parsed and no range is checked; a reading
     * entered as 012345 keeps its leading zero.
     */
    private String truck_tractor_reading = "";
    private String odometer_reading = "";
    /**
     * Date and time are separate strings; this class neither combines nor parses them, so their
     * format is whatever the caller writes.
     */
    private String date = "";
    private String time = "";
    /**
     * The flags run alphabetically from air_compressor to windshield_wipers, with other last; a
     * new item fits into that order and needs its own getter and setter.
     */
    private Boolean air_compressor = false;
    private Boolean air_lines = false;
    private Boolean battery = false;
    private Boolean belts_and_hoses = false;
    private Boolean body = false;
    private Boolean brake_accessories = false;
    /**
     * Parking and service brakes are two flags here, while the trailer template has a single
     * brakes flag.
     */
    private Boolean brakes_parking = false;
    private Boolean brakes_service = false;
    private Boolean clutch = false;
    /**
     * Shares its name with a trailer template field but is a separate field on a separate object;
     * marking one leaves the other false.
     */
    private Boolean coupling_devices = false;
    private Boolean defroster_heater = false;
    private Boolean drive_line = false;
    private Boolean engine = false;
    private Boolean exhaust = false;
    private Boolean fifth_wheel = false;
    /**
     * One flag for the truck section, independent of the six checks in TemplateFluidLevels;
     * setting either leaves the other unchanged.
     */
    private Boolean fluid_levels = false;
    private Boolean frame_and_assembly = false;
    private Boolean front_axle = false;
    private Boolean fuel_tanks = false;
    private Boolean horn = false;
    /**
     * This class uses lights and reflectors where the trailer template uses lights_all and
     * reflectors_reflective_tape, so code that fills both must call each class's own accessors.
     */
    private Boolean lights = false;
    private Boolean mirrors = false;
    private Boolean muffler = false;
    private Boolean oil_pressure = false;
    private Boolean radiator = false;
    private Boolean rear_end = false;
    private Boolean reflectors = false;
    private Boolean safety_equipment = false;
    private Boolean starter = false;
    private Boolean steering = false;
    private Boolean suspension_system = false;
    /**
     * tire_chains and tires are two flags; marking one does not mark the other.
     */
    private Boolean tire_chains = false;
    private Boolean tires = false;
    private Boolean transmission = false;
    private Boolean trip_recorder = false;
    private Boolean wheels_and_rims = false;
    private Boolean windows = false;
    private Boolean windshield_wipers = false;
    /**
     * Kept last, outside the alphabetical run; it is a single flag, and the class holds no text
     * naming the item.
     */
    private Boolean other = false;

    /**
     * Returns the stored reference; it stays the empty default until a setter runs, and is null
     * only after a setter was given null.
     */
    public String getCarrier() {
        return carrier;
    }

    /**
     * Stores the argument as given, with no trim or null check, so null replaces the default.
     */
    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    /**
     * Returns Boolean.FALSE for an untouched flag, since the initializer autoboxes false to that
     * cached constant.
     */
    public Boolean getAir_compressor() {
        return air_compressor;
    }

    /**
     * Stores the argument unchecked; passing null replaces the false default, and the getter then
     * returns null, which breaks any caller that unboxes it.
     */
    public void setAir_compressor(Boolean air_compressor) {
        this.air_compressor = air_compressor;
    }

    public Boolean getAir_lines() {
        return air_lines;
    }

    public void setAir_lines(Boolean air_lines) {
        this.air_lines = air_lines;
    }

    public Boolean getBattery() {
        return battery;
    }

    public void setBattery(Boolean battery) {
        this.battery = battery;
    }

    public Boolean getBelts_and_hoses() {
        return belts_and_hoses;
    }

    public void setBelts_and_hoses(Boolean belts_and_hoses) {
        this.belts_and_hoses = belts_and_hoses;
    }

    public Boolean getBody() {
        return body;
    }

    public void setBody(Boolean body) {
        this.body = body;
    }

    public Boolean getBrake_accessories() {
        return brake_accessories;
    }

    public void setBrake_accessories(Boolean brake_accessories) {
        this.brake_accessories = brake_accessories;
    }

    public Boolean getBrakes_parking() {
        return brakes_parking;
    }

    public void setBrakes_parking(Boolean brakes_parking) {
        this.brakes_parking = brakes_parking;
    }

    public Boolean getBrakes_service() {
        return brakes_service;
    }

    public void setBrakes_service(Boolean brakes_service) {
        this.brakes_service = brakes_service;
    }

    public Boolean getClutch() {
        return clutch;
    }

    public void setClutch(Boolean clutch) {
        this.clutch = clutch;
    }

    public Boolean getCoupling_devices() {
        return coupling_devices;
    }

    public void setCoupling_devices(Boolean coupling_devices) {
        this.coupling_devices = coupling_devices;
    }

    public Boolean getDefroster_heater() {
        return defroster_heater;
    }

    public void setDefroster_heater(Boolean defroster_heater) {
        this.defroster_heater = defroster_heater;
    }

    public Boolean getDrive_line() {
        return drive_line;
    }

    public void setDrive_line(Boolean drive_line) {
        this.drive_line = drive_line;
    }

    public Boolean getEngine() {
        return engine;
    }

    public void setEngine(Boolean engine) {
        this.engine = engine;
    }

    public Boolean getExhaust() {
        return exhaust;
    }

    public void setExhaust(Boolean exhaust) {
        this.exhaust = exhaust;
    }

    public Boolean getFifth_wheel() {
        return fifth_wheel;
    }

    public void setFifth_wheel(Boolean fifth_wheel) {
        this.fifth_wheel = fifth_wheel;
    }

    public Boolean getFluid_levels() {
        return fluid_levels;
    }

    public void setFluid_levels(Boolean fluid_levels) {
        this.fluid_levels = fluid_levels;
    }

    public Boolean getFrame_and_assembly() {
        return frame_and_assembly;
    }

    public void setFrame_and_assembly(Boolean frame_and_assembly) {
        this.frame_and_assembly = frame_and_assembly;
    }

    public Boolean getFront_axle() {
        return front_axle;
    }

    public void setFront_axle(Boolean front_axle) {
        this.front_axle = front_axle;
    }

    public Boolean getFuel_tanks() {
        return fuel_tanks;
    }

    public void setFuel_tanks(Boolean fuel_tanks) {
        this.fuel_tanks = fuel_tanks;
    }

    public Boolean getHorn() {
        return horn;
    }

    public void setHorn(Boolean horn) {
        this.horn = horn;
    }

    public Boolean getLights() {
        return lights;
    }

    public void setLights(Boolean lights) {
        this.lights = lights;
    }

    public Boolean getMirrors() {
        return mirrors;
    }

    public void setMirrors(Boolean mirrors) {
        this.mirrors = mirrors;
    }

    public Boolean getMuffler() {
        return muffler;
    }

    public void setMuffler(Boolean muffler) {
        this.muffler = muffler;
    }

    public Boolean getOil_pressure() {
        return oil_pressure;
    }

    public void setOil_pressure(Boolean oil_pressure) {
        this.oil_pressure = oil_pressure;
    }

    public Boolean getRadiator() {
        return radiator;
    }

    public void setRadiator(Boolean radiator) {
        this.radiator = radiator;
    }

    public Boolean getRear_end() {
        return rear_end;
    }

    public void setRear_end(Boolean rear_end) {
        this.rear_end = rear_end;
    }

    public Boolean getReflectors() {
        return reflectors;
    }

    public void setReflectors(Boolean reflectors) {
        this.reflectors = reflectors;
    }

    public Boolean getSafety_equipment() {
        return safety_equipment;
    }

    public void setSafety_equipment(Boolean safety_equipment) {
        this.safety_equipment = safety_equipment;
    }

    public Boolean getStarter() {
        return starter;
    }

    public void setStarter(Boolean starter) {
        this.starter = starter;
    }

    public Boolean getSteering() {
        return steering;
    }

    public void setSteering(Boolean steering) {
        this.steering = steering;
    }

    public Boolean getSuspension_system() {
        return suspension_system;
    }

    public void setSuspension_system(Boolean suspension_system) {
        this.suspension_system = suspension_system;
    }

    public Boolean getTire_chains() {
        return tire_chains;
    }

    public void setTire_chains(Boolean tire_chains) {
        this.tire_chains = tire_chains;
    }

    public Boolean getTires() {
        return tires;
    }

    public void setTires(Boolean tires) {
        this.tires = tires;
    }

    public Boolean getTransmission() {
        return transmission;
    }

    public void setTransmission(Boolean transmission) {
        this.transmission = transmission;
    }

    public Boolean getTrip_recorder() {
        return trip_recorder;
    }

    public void setTrip_recorder(Boolean trip_recorder) {
        this.trip_recorder = trip_recorder;
    }

    public Boolean getWheels_and_rims() {
        return wheels_and_rims;
    }

    public void setWheels_and_rims(Boolean wheels_and_rims) {
        this.wheels_and_rims = wheels_and_rims;
    }

    public Boolean getWindows() {
        return windows;
    }

    public void setWindows(Boolean windows) {
        this.windows = windows;
    }

    public Boolean getWindshield_wipers() {
        return windshield_wipers;
    }

    public void setWindshield_wipers(Boolean windshield_wipers) {
        this.windshield_wipers = windshield_wipers;
    }

    public Boolean getOther() {
        return other;
    }

    /**
     * A true value records a defect outside the listed items; this class does not store which item
     * it was.
     */
    public void setOther(Boolean other) {
        this.other = other;
    }

}

package com.dratezo.dvir.modals;

/**
 * Fluid level checks of the PDF report, in the order of AppSingleton's fluid level
 * checklist.
 *
 * Every check starts as false so the PDF writer, which unboxes the getters in conditions,
 * never meets a null unless a caller sets one.
 */
public class TemplateFluidLevels {

    private Boolean air_tank_drain = false;
    private Boolean battery_level = false;
    private Boolean brake_fluid = false;
    private Boolean power_steering = false;
    private Boolean oil_level = false;
    private Boolean water = false;

    public Boolean getAir_tank_drain() {
        return air_tank_drain;
    }

    public void setAir_tank_drain(Boolean air_tank_drain) {
        this.air_tank_drain = air_tank_drain;
    }

    public Boolean getBattery_level() {
        return battery_level;
    }

    public void setBattery_level(Boolean battery_level) {
        this.battery_level = battery_level;
    }

    public Boolean getBrake_fluid() {
        return brake_fluid;
    }

    public void setBrake_fluid(Boolean brake_fluid) {
        this.brake_fluid = brake_fluid;
    }

    public Boolean getPower_steering() {
        return power_steering;
    }

    public void setPower_steering(Boolean power_steering) {
        this.power_steering = power_steering;
    }

    public Boolean getOil_level() {
        return oil_level;
    }

    public void setOil_level(Boolean oil_level) {
        this.oil_level = oil_level;
    }

    public Boolean getWater() {
        return water;
    }

    public void setWater(Boolean water) {
        this.water = water;
    }

}

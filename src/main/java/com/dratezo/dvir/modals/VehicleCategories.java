/*
 * Holds a vehicle id string and six public boolean flags, each false until set.
 */
package com.dratezo.dvir.modals;

import lombok.Data;

@Data
public class VehicleCategories {
    public String VEHICLE_ID;
    public boolean Canadian_Code;
    public boolean General;
    public boolean Fuel_Delivery;
    public boolean Truck_Appearance;
    public boolean Triler_check;
    public boolean fluid_level;
}

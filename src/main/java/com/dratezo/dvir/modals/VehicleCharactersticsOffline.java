package com.dratezo.dvir.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Gson target of the bundled asset "VehicleCharacteristics", the offline characteristics
 * catalogue: {"response":{"result":[{...}]}}.
 */
@Data
public class VehicleCharactersticsOffline {

    @Expose
    @SerializedName("response")
    private Response response;

    @Data
    public class Response {

        /**
         * An array, not a list: the reader uses length and [i].
         */
        @Expose
        @SerializedName("result")
        private Result[] result;

    }

    @Data
    public class Result {

        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("name")
        private String name;
        /**
         * Must match a category column name with "_" read as " ", e.g. "Canadian Code".
         */
        @Expose
        @SerializedName("category")
        private String category;
        /**
         * A vehicle type such as "TRUCK", or "ALL".
         */
        @Expose
        @SerializedName("vehicleType")
        private String vehicleType;
        @Expose
        @SerializedName("priorityName")
        private String priorityName;
        @Expose
        @SerializedName("minorDefects")
        private String[] minorDefects;
        @Expose
        @SerializedName("majorDefects")
        private String[] majorDefects;

    }
}

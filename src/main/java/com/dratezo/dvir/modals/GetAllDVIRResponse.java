/*
 * Models the JSON reply listing DVIR records, mapped by Gson through the @SerializedName keys: an
 * outer wrapper holds one Response, which carries status fields and a list of Result entries, one
 * per record. Lombok's @Data adds getters, setters, equals, hashCode and toString to each class.
 */
package com.dratezo.dvir.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class GetAllDVIRResponse {

    @Expose
    @SerializedName("response")
    private Response response;

    @Data
    public class Response {
        @Expose
        @SerializedName("code")
        private Integer code;
        @Expose
        @SerializedName("status")
        private String status;
        @Expose
        @SerializedName("message")
        private String message;
        @Expose
        @SerializedName("result")
        private List<Result> result = new ArrayList<>();
        @Expose
        @SerializedName("methodName")
        private String methodName;

    }

    @Data
    public class Result {
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("vehicleId")
        private String vehicleId;
        @Expose
        @SerializedName("createdDate")
        private long createdDate;
        @Expose
        @SerializedName("modifiedDate")
        private long modifiedDate;
        @Expose
        @SerializedName("journeyStartDate")
        private long journeyStartDate;
        @Expose
        @SerializedName("createdDateString")
        private String createdDateString;
        @Expose
        @SerializedName("modifiedDateString")
        private String modifiedDateString;
        @Expose
        @SerializedName("journeyStartDateString")
        private String journeyStartDateString;
        @Expose
        @SerializedName("satisfactoryCondition")
        private Boolean satisfactoryCondition;
        @Expose
        @SerializedName("defectsCorrected")
        private Boolean defectsCorrected;

        // Local-only flag, not serialized
        private boolean isSynced;
    }
}

/*
 * Models a Gson-mapped reply listing vehicles page by page: the outer object wraps a Response
 * holding code, status, message and method name, whose Result holds paging counters and a list of
 * Vehicle id and registration pairs. Lombok @Data generates accessors, equals, hashCode and
 * toString for each class, and @Expose keeps fields mapped when Gson excludes unannotated ones.
 */
package com.dratezo.dvir.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class GetVehicleResponse {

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
        private Result result;
        @Expose
        @SerializedName("methodName")
        private String methodName;

    }

    @Data
    public class Result {

        @Expose
        @SerializedName("totalCount")
        private Integer totalCount;
        @Expose
        @SerializedName("page")
        private Integer page;
        @Expose
        @SerializedName("bunch")
        private Integer bunch;
        @Expose
        @SerializedName("totalPageCount")
        private Integer totalPageCount;
        /**
         * When Result is built through its constructor, vehicles starts as an empty list rather
         * than null.
         */
        @Expose
        @SerializedName("vehicles")
        private List<Vehicle> vehicles = new ArrayList<>();

    }

    @Data
    public class Vehicle {

        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("registrationNumber")
        private String registrationNumber;

    }
}

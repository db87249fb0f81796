package com.dratezo.dvir.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * Reply of /user/getMechanics.
 */
@Data
public class GetMechanicsResponse {

    @SerializedName("response")
    @Expose
    private Response response;

    @Data
    public class Response {

        @SerializedName("code")
        @Expose
        private Integer code;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("message")
        @Expose
        private String message;
        @SerializedName("result")
        @Expose
        private List<Result> result;
        @SerializedName("methodName")
        @Expose
        private String methodName;

    }

    /**
     * Non-static inner class: outside Gson it is created as outer.new Result(), e.g. for the
     * "Select Mechanic" placeholder row.
     */
    @Data
    public class Result {

        @SerializedName("firstName")
        @Expose
        private String firstName;

    }
}

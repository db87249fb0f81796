/*
 * Holds the "response" object's code, status, method name and nested Result; Gson fills each field
 * from the key named in its @SerializedName.
 */
package com.evridex.flraPojo.addFlraResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Response {

	@SerializedName("code")
	@Expose
	private int code;
	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("result")
	@Expose
	private Result result;
	@SerializedName("methodName")
	@Expose
	private String methodName;

}

/*
 * Top-level Gson target whose only field holds the JSON "response" object; Lombok @Data adds
 * accessors.
 */
package com.evridex.flraPojo.addFlraResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class AddFlraResponse {

	@SerializedName("response")
	@Expose
	private Response response;

}

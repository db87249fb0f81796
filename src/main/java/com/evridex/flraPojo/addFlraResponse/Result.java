/*
 * Carries one flat record mapped from the JSON "result" object: identifiers, times, vehicle and
 * people fields, free-text hazard notes, assessment ids and a signature URL. Gson maps each key
 * named in @SerializedName onto the matching field, and Lombok @Data supplies accessors, equals,
 * hashCode and toString.
 */
package com.evridex.flraPojo.addFlraResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class Result {

	@SerializedName("id")
	@Expose
	private String id;
	/**
	 * Time values are read into primitive longs, so a missing or null key leaves 0 rather than
	 * null, and callers cannot tell an absent value from zero.
	 */
	@SerializedName("date")
	@Expose
	private long date;
	@SerializedName("startTime")
	@Expose
	private long startTime;
	@SerializedName("finishTime")
	@Expose
	private long finishTime;
	@SerializedName("unitNumber")
	@Expose
	private String unitNumber;
	@SerializedName("fuelCardNumber")
	@Expose
	private String fuelCardNumber;
	@SerializedName("workLocationId")
	@Expose
	private String workLocationId;
	@SerializedName("location")
	@Expose
	private String location;
	@SerializedName("driverName")
	@Expose
	private String driverName;
	@SerializedName("supervisorId")
	@Expose
	private String supervisorId;
	@SerializedName("supervisorName")
	@Expose
	private String supervisorName;
	@SerializedName("fireExtingishExpDate")
	@Expose
	private long fireExtingishExpDate;
	/**
	 * False when the key is absent, the same as an explicit false.
	 */
	@SerializedName("unsualTasksPerformed")
	@Expose
	private boolean unsualTasksPerformed;
	@SerializedName("unsualTasksComment")
	@Expose
	private String unsualTasksComment;
	/**
	 * Left null, not an empty list, when the JSON has no such key.
	 */
	@SerializedName("assessmentIds")
	@Expose
	private List<String> assessmentIds = null;
	@SerializedName("vehicleId")
	@Expose
	private String vehicleId;
	@SerializedName("otherHazardsRequiringControl")
	@Expose
	private String otherHazardsRequiringControl;
	@SerializedName("defectsFound")
	@Expose
	private String defectsFound;
	@SerializedName("plansToControl")
	@Expose
	private String plansToControl;
	@SerializedName("otherComments")
	@Expose
	private String otherComments;
	@SerializedName("suncorReview")
	@Expose
	private String suncorReview;
	@SerializedName("belowdate")
	@Expose
	private long belowdate;
	@SerializedName("print")
	@Expose
	private String print;
	@SerializedName("signatureUrl")
	@Expose
	private String signatureUrl;

}

/*
 * Carries the fields of a new record that are sent as a JSON body through Gson, using the names in
 * @SerializedName. @Expose only matters when the Gson instance is built to exclude fields that
 * lack it. Lombok's @Data supplies the getters and setters. Lombok does not generate methods that
 * already exist, so the equals, hashCode and toString written here are the ones used. They cover
 * all 22 fields, in declaration order.
 */
package com.evridex.flraPojo.addFlraRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class AddFlraRequest {

  @SerializedName("date")
  @Expose
  private String date;
  @SerializedName("startTime")
  @Expose
  private String startTime;
  @SerializedName("finishTime")
  @Expose
  private String finishTime;
  @SerializedName("unitNumber")
  @Expose
  private String unitNumber;
  @SerializedName("fuelCardNumber")
  @Expose
  private String fuelCardNumber;
  @SerializedName("workLocationId")
  @Expose
  private String workLocationId;
  @SerializedName("driverName")
  @Expose
  private String driverName;
  @SerializedName("supervisorId")
  @Expose
  private String supervisorId;
  @SerializedName("fireExtingishExpDate")
  @Expose
  private String fireExtingishExpDate;
  /**
   * This starts as null rather than an empty list. With Gson's default settings, a null field is
   * left out of the JSON entirely, while an empty list is written as [].
   */
  @SerializedName("assessmentIds")
  @Expose
  private List<String> assessmentIds = null;
  /**
   * As a primitive, this defaults to false and is always written to the JSON, unlike the object
   * fields, which can be null.
   */
  @SerializedName("unsualTasksPerformed")
  @Expose
  private boolean unsualTasksPerformed;
  @SerializedName("unsualTasksComment")
  @Expose
  private String unsualTasksComment;
  @SerializedName("defectsFound")
  @Expose
  private String defectsFound;
  @SerializedName("otherHazardsRequiringControl")
  @Expose
  private String otherHazardsRequiringControl;
  @SerializedName("vehicleId")
  @Expose
  private String vehicleId;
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
  private String belowdate;
  @SerializedName("print")
  @Expose
  private String print;
  /**
   * By default, Gson writes a byte array as a JSON array of numbers from -128 to 127, not as a
   * string.
   */
  @SerializedName("signature")
  @Expose
  private byte[] signature;
  @SerializedName("userId")
  @Expose
  private String userId;


  /**
   * A subclass that overrides this to accept only its own type will refuse to equal a plain
   * AddFlraRequest. That keeps equals symmetric when the class is extended.
   */
  protected boolean canEqual(final Object other) {
    return other instanceof AddFlraRequest;
  }

  /**
   * Compares the fields one by one in declaration order and returns false at the first difference.
   * Two nulls count as equal; null against any value does not.
   */
  @Override
  public boolean equals(final Object o) {
    if (o == this) return true;
    if (!(o instanceof AddFlraRequest)) return false;
    final AddFlraRequest other = (AddFlraRequest) o;
    // The check runs in the other direction, so it is the argument's canEqual that decides. For
    // example, a subclass instance passed in here can veto the match even though it passes
    // instanceof.
    if (!other.canEqual((Object) this)) return false;
    final Object this$date = this.getDate();
    final Object other$date = other.getDate();
    if (this$date == null ? other$date != null : !this$date.equals(other$date)) return false;
    final Object this$startTime = this.getStartTime();
    final Object other$startTime = other.getStartTime();
    if (this$startTime == null ? other$startTime != null : !this$startTime.equals(other$startTime))
      return false;
    final Object this$finishTime = this.getFinishTime();
    final Object other$finishTime = other.getFinishTime();
    if (this$finishTime == null ? other$finishTime != null
        : !this$finishTime.equals(other$finishTime)) return false;
    final Object this$unitNumber = this.getUnitNumber();
    final Object other$unitNumber = other.getUnitNumber();
    if (this$unitNumber == null ? other$unitNumber != null
        : !this$unitNumber.equals(other$unitNumber)) return false;
    final Object this$fuelCardNumber = this.getFuelCardNumber();
    final Object other$fuelCardNumber = other.getFuelCardNumber();
    if (this$fuelCardNumber == null ? other$fuelCardNumber != null
        : !this$fuelCardNumber.equals(other$fuelCardNumber)) return false;
    final Object this$workLocationId = this.getWorkLocationId();
    final Object other$workLocationId = other.getWorkLocationId();
    if (this$workLocationId == null ? other$workLocationId != null
        : !this$workLocationId.equals(other$workLocationId)) return false;
    final Object this$driverName = this.getDriverName();
    final Object other$driverName = other.getDriverName();
    if (this$driverName == null ? other$driverName != null
        : !this$driverName.equals(other$driverName)) return false;
    final Object this$supervisorId = this.getSupervisorId();
    final Object other$supervisorId = other.getSupervisorId();
    if (this$supervisorId == null ? other$supervisorId != null
        : !this$supervisorId.equals(other$supervisorId)) return false;
    final Object this$fireExtingishExpDate = this.getFireExtingishExpDate();
    final Object other$fireExtingishExpDate = other.getFireExtingishExpDate();
    if (this$fireExtingishExpDate == null ? other$fireExtingishExpDate != null
        : !this$fireExtingishExpDate.equals(other$fireExtingishExpDate)) return false;
    // List equality is element by element and in order, so the same ids in a different order make
    // the requests unequal.
    final Object this$assessmentIds = this.getAssessmentIds();
    final Object other$assessmentIds = other.getAssessmentIds();
    if (this$assessmentIds == null ? other$assessmentIds != null
        : !this$assessmentIds.equals(other$assessmentIds)) return false;
    // The boolean is compared directly, because a primitive has no null case.
    if (this.isUnsualTasksPerformed() != other.isUnsualTasksPerformed()) return false;
    final Object this$unsualTasksComment = this.getUnsualTasksComment();
    final Object other$unsualTasksComment = other.getUnsualTasksComment();
    if (this$unsualTasksComment == null ? other$unsualTasksComment != null
        : !this$unsualTasksComment.equals(other$unsualTasksComment)) return false;
    final Object this$defectsFound = this.getDefectsFound();
    final Object other$defectsFound = other.getDefectsFound();
    if (this$defectsFound == null ? other$defectsFound != null
        : !this$defectsFound.equals(other$defectsFound)) return false;
    final Object this$otherHazardsRequiringControl = this.getOtherHazardsRequiringControl();
    final Object other$otherHazardsRequiringControl = other.getOtherHazardsRequiringControl();
    if (this$otherHazardsRequiringControl == null ? other$otherHazardsRequiringControl != null
        : !this$otherHazardsRequiringControl.equals(other$otherHazardsRequiringControl))
      return false;
    final Object this$vehicleId = this.getVehicleId();
    final Object other$vehicleId = other.getVehicleId();
    if (this$vehicleId == null ? other$vehicleId != null
        : !this$vehicleId.equals(other$vehicleId)) return false;
    final Object this$plansToControl = this.getPlansToControl();
    final Object other$plansToControl = other.getPlansToControl();
    if (this$plansToControl == null ? other$plansToControl != null
        : !this$plansToControl.equals(other$plansToControl)) return false;
    final Object this$otherComments = this.getOtherComments();
    final Object other$otherComments = other.getOtherComments();
    if (this$otherComments == null ? other$otherComments != null
        : !this$otherComments.equals(other$otherComments)) return false;
    final Object this$suncorReview = this.getSuncorReview();
    final Object other$suncorReview = other.getSuncorReview();
    if (this$suncorReview == null ? other$suncorReview != null
        : !this$suncorReview.equals(other$suncorReview)) return false;
    final Object this$belowdate = this.getBelowdate();
    final Object other$belowdate = other.getBelowdate();
    if (this$belowdate == null ? other$belowdate != null
        : !this$belowdate.equals(other$belowdate)) return false;
    final Object this$print = this.getPrint();
    final Object other$print = other.getPrint();
    if (this$print == null ? other$print != null : !this$print.equals(other$print)) return false;
    // Arrays.equals compares the contents of the arrays, not their identity. Two null signatures
    // match, but a null signature and an empty one do not.
    if (!java.util.Arrays.equals(this.getSignature(), other.getSignature())) return false;
    final Object this$userId = this.getUserId();
    final Object other$userId = other.getUserId();
    if (this$userId == null ? other$userId != null : !this$userId.equals(other$userId))
      return false;
    return true;
  }

  /**
   * Mixes the fields in the same order as equals, so objects that are equal get equal hashes. Each
   * step multiplies the running value by 59 and adds the field's hash, or 43 for null; overflow
   * wraps silently in int arithmetic.
   */
  @Override
  public int hashCode() {
    final int PRIME = 59;
    int result = 1;
    final Object $date = this.getDate();
    // Starting from 1, a null date gives 1 * 59 + 43 = 102. A null startTime after that gives 102
    // * 59 + 43 = 6061.
    result = result * PRIME + ($date == null ? 43 : $date.hashCode());
    final Object $startTime = this.getStartTime();
    result = result * PRIME + ($startTime == null ? 43 : $startTime.hashCode());
    final Object $finishTime = this.getFinishTime();
    result = result * PRIME + ($finishTime == null ? 43 : $finishTime.hashCode());
    final Object $unitNumber = this.getUnitNumber();
    result = result * PRIME + ($unitNumber == null ? 43 : $unitNumber.hashCode());
    final Object $fuelCardNumber = this.getFuelCardNumber();
    result = result * PRIME + ($fuelCardNumber == null ? 43 : $fuelCardNumber.hashCode());
    final Object $workLocationId = this.getWorkLocationId();
    result = result * PRIME + ($workLocationId == null ? 43 : $workLocationId.hashCode());
    final Object $driverName = this.getDriverName();
    result = result * PRIME + ($driverName == null ? 43 : $driverName.hashCode());
    final Object $supervisorId = this.getSupervisorId();
    result = result * PRIME + ($supervisorId == null ? 43 : $supervisorId.hashCode());
    final Object $fireExtingishExpDate = this.getFireExtingishExpDate();
    result = result * PRIME + ($fireExtingishExpDate == null ? 43 : $fireExtingishExpDate.hashCode());
    final Object $assessmentIds = this.getAssessmentIds();
    result = result * PRIME + ($assessmentIds == null ? 43 : $assessmentIds.hashCode());
    // True and false map to two distinct constants, 79 and 97, instead of using Boolean.hashCode.
    result = result * PRIME + (this.isUnsualTasksPerformed() ? 79 : 97);
    final Object $unsualTasksComment = this.getUnsualTasksComment();
    result = result * PRIME + ($unsualTasksComment == null ? 43 : $unsualTasksComment.hashCode());
    final Object $defectsFound = this.getDefectsFound();
    result = result * PRIME + ($defectsFound == null ? 43 : $defectsFound.hashCode());
    final Object $otherHazardsRequiringControl = this.getOtherHazardsRequiringControl();
    result = result * PRIME + ($otherHazardsRequiringControl == null ? 43 : $otherHazardsRequiringControl.hashCode());
    final Object $vehicleId = this.getVehicleId();
    result = result * PRIME + ($vehicleId == null ? 43 : $vehicleId.hashCode());
    final Object $plansToControl = this.getPlansToControl();
    result = result * PRIME + ($plansToControl == null ? 43 : $plansToControl.hashCode());
    final Object $otherComments = this.getOtherComments();
    result = result * PRIME + ($otherComments == null ? 43 : $otherComments.hashCode());
    final Object $suncorReview = this.getSuncorReview();
    result = result * PRIME + ($suncorReview == null ? 43 : $suncorReview.hashCode());
    final Object $belowdate = this.getBelowdate();
    result = result * PRIME + ($belowdate == null ? 43 : $belowdate.hashCode());
    final Object $print = this.getPrint();
    result = result * PRIME + ($print == null ? 43 : $print.hashCode());
    // Arrays.hashCode gives 0 for a null array, not the 43 used by the other fields, and 1 for an
    // empty one. So a null signature and an empty signature hash differently, matching how equals
    // treats them.
    result = result * PRIME + java.util.Arrays.hashCode(this.getSignature());
    final Object $userId = this.getUserId();
    result = result * PRIME + ($userId == null ? 43 : $userId.hashCode());
    return result;
  }

  /**
   * Lists every field as name=value, with null fields printed as "null". The signature is written
   * out byte by byte through Arrays.toString, so a large signature makes a very long string.
   */
  @Override
  public String toString() {
    return "AddFlraRequest(date=" + this.getDate() + ", startTime=" + this.getStartTime() + ", finishTime=" + this.getFinishTime() + ", unitNumber=" + this.getUnitNumber() + ", fuelCardNumber=" + this.getFuelCardNumber() + ", workLocationId=" + this.getWorkLocationId() + ", driverName=" + this.getDriverName() + ", supervisorId=" + this.getSupervisorId() + ", fireExtingishExpDate=" + this.getFireExtingishExpDate() + ", assessmentIds=" + this.getAssessmentIds() + ", unsualTasksPerformed=" + this.isUnsualTasksPerformed() + ", unsualTasksComment=" + this.getUnsualTasksComment() + ", defectsFound=" + this.getDefectsFound() + ", otherHazardsRequiringControl=" + this.getOtherHazardsRequiringControl() + ", vehicleId=" + this.getVehicleId() + ", plansToControl=" + this.getPlansToControl() + ", otherComments=" + this.getOtherComments() + ", suncorReview=" + this.getSuncorReview() + ", belowdate=" + this.getBelowdate() + ", print=" + this.getPrint() + ", signature=" + java.util.Arrays.toString(this.getSignature()) + ", userId=" + this.getUserId() + ")";
  }
}

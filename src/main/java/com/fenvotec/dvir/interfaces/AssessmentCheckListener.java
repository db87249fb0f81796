/*
 * Callback reporting that an assessment, given by id, was checked or unchecked.
 */
package com.fenvotec.dvir.interfaces;

public interface AssessmentCheckListener {
    void onCheckAssessment(String assessmentId,boolean check);
}

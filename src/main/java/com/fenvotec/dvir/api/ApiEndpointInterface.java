/*
 * Declares the Retrofit 1 REST contract the app uses to talk to its DVIR and FLRA web service. A
 * caller builds a RestAdapter on one of the base URL constants, creates an implementation of this
 * interface from it, and calls a method. Retrofit appends the annotated path to the base URL,
 * serializes the @Body object with the adapter's converter, and delivers the parsed reply or a
 * RetrofitError to the supplied Callback. Most DVIR, vehicle and user calls carry the stored
 * session token as a Session-ID header, while login, the password calls and all FLRA calls except
 * sendFlraReport send none.
 */
package com.fenvotec.dvir.api;

import com.dratezo.dvir.modals.ChangePasswordParam;
import com.dratezo.dvir.modals.ChangePasswordResponse;
import com.dratezo.dvir.modals.ChangeVehicleParam;
import com.dratezo.dvir.modals.ChangeVehicleResponse;
import com.dratezo.dvir.modals.EmailPDFParams;
import com.dratezo.dvir.modals.EmailPDFResponse;
import com.dratezo.dvir.modals.ForgotPasswordParams;
import com.dratezo.dvir.modals.ForgotPasswordResponse;
import com.dratezo.dvir.modals.GeneratePDFParams;
import com.dratezo.dvir.modals.GeneratePDFResponse;
import com.dratezo.dvir.modals.GetAllDVIRParam;
import com.dratezo.dvir.modals.GetAllDVIRResponse;
import com.dratezo.dvir.modals.GetCheckListParam;
import com.dratezo.dvir.modals.GetCheckListResponse;
import com.dratezo.dvir.modals.GetDvirByIdParam;
import com.dratezo.dvir.modals.GetMechanicsParam;
import com.dratezo.dvir.modals.GetMechanicsResponse;
import com.dratezo.dvir.modals.GetProfileParam;
import com.dratezo.dvir.modals.GetProfileResponse;
import com.dratezo.dvir.modals.GetVehicleParam;
import com.dratezo.dvir.modals.GetVehicleResponse;
import com.dratezo.dvir.modals.LoginParams;
import com.dratezo.dvir.modals.LoginResponse;
import com.dratezo.dvir.modals.PostDvirParam;
import com.dratezo.dvir.modals.PostDvirResponse;
import com.dratezo.dvir.modals.RegisterMechanicParam;
import com.dratezo.dvir.modals.RegisterMechanicResponse;
import com.dratezo.dvir.modals.UpdateDvirParam;
import com.dratezo.dvir.modals.UpdatePasswordParam;
import com.dratezo.dvir.modals.UpdatePasswordResponse;
import com.dratezo.dvir.modals.UpdateProfileParam;
import com.dratezo.dvir.modals.UpdateProfileResponse;
import com.dratezo.dvir.modals.UploadLocationParam;
import com.dratezo.dvir.modals.UploadLocationResponse;
import com.evridex.flraPojo.addFlraRequest.AddFlraRequest;
import com.evridex.flraPojo.addFlraResponse.AddFlraResponse;
import com.evridex.flraPojo.generateFlraRequest.GenerateFlraRequest;
import com.evridex.flraPojo.generateFlraResponse.GenerateFlraResponse;
import com.evridex.flraPojo.getAllWorkingLocationResponse.GetAllWorkingLocationsResponse;
import com.evridex.flraPojo.getAssessmentsResponse.GetAssessmentsResponse;
import com.evridex.flraPojo.getFlraHistoryRequest.GetFlraHistoryRequest;
import com.evridex.flraPojo.getFlraHistoryResponse.GetFlraHistoryResponse;
import com.evridex.flraPojo.getFlraRequest.GetFlraRequest;
import com.evridex.flraPojo.getFlraResponse.GetFlraResponse;
import com.evridex.flraPojo.getSupervisorsResponse.GetSupervisorsResponse;
import com.evridex.flraPojo.sendFlra.SendFlraReportRequest;
import com.evridex.flraPojo.sendFlra.SendFlraReportResponse;
import com.evridex.flraPojo.updateFlraRequest.UpdateFlraRequest;
import com.evridex.flraPojo.updateFlraResponse.UpdateFlraResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;

/**
 * Every method returns void and takes a Callback as its last argument, which is how Retrofit 1
 * marks a call as asynchronous; the result arrives only through that callback, never as a return
 * value.
 */
public interface ApiEndpointInterface
{

    /**
     * Base endpoint passed to RetroUtils.getHostAdapter by the offline loader; it holds the same
     * string as PRODUCTION_URL, so either name reaches the same server.
     */
    String URL="https://203.0.113.10:8080/dvir/ws";

    String DEV_URL_NEW = "https://10.8.21.164:8082/dvir/ws";

    /**
     * Identical in value to URL, but a separate constant, so editing one does not change the
     * other.
     */
    String PRODUCTION_URL= "https://203.0.113.10:8080/dvir/ws";

    /**
     * Sent with only a body and no Session-ID header, like the three password calls below.
     */
    @POST("/user/loginUser")
    void login(@Body LoginParams params, Callback<LoginResponse> cb);

    /**
     * Logout reuses the profile request body type and parses its reply with LoginResponse.
     */
    @POST("/user/logout")
    void logout(@Header("Session-ID") String authToken, @Body GetProfileParam params, Callback<LoginResponse> cb);

    /**
     * The update, add and get-by-id DVIR calls all parse their reply as PostDvirResponse;
     * getDVIRById is what the offline loader calls once per listed report.
     */
    @POST("/dvir/update")
    void updateDVIR(@Header("Session-ID") String authToken, @Body UpdateDvirParam params, Callback<PostDvirResponse> cb);

    @POST("/dvir/add")
    void postDVIR(@Header("Session-ID") String authToken,@Body PostDvirParam modal, Callback<PostDvirResponse> cb);

    @POST("/dvir/get")
    void getDVIRById(@Header("Session-ID") String authToken,@Body GetDvirByIdParam modal, Callback<PostDvirResponse> cb);

    @POST("/user/profileData")
    void getProfile(@Header("Session-ID") String authToken, @Body GetProfileParam params, Callback<GetProfileResponse> cb);

    @POST("/dvir/generatePdf")
    void generatePDF(@Header("Session-ID") String authToken, @Body GeneratePDFParams params, Callback<GeneratePDFResponse> cb);

    @POST("/dvir/sendReport")
    void emailPDF(@Header("Session-ID") String authToken, @Body EmailPDFParams params, Callback<EmailPDFResponse> cb);

    /**
     * This and the next method take the same body and response types and differ only in the server
     * path, one for available and one for unavailable vehicles.
     */
    @POST("/vehicle/loadAvailableVehicles")
    void getVehcileList(@Header("Session-ID") String authToken, @Body GetVehicleParam params, Callback<GetVehicleResponse> cb);

    @POST("/vehicle/loadUnavailableVehicles")
    void getUnAvailbleVehcileList(@Header("Session-ID") String authToken, @Body GetVehicleParam params, Callback<GetVehicleResponse> cb);

    /**
     * A GET with no body: only the session header is sent, and the reply is parsed with the same
     * type as getCheckList.
     */
    @GET("/vehicle/loadVehicleCharacteristics")
    void loadCharacterstics(@Header("Session-ID") String authToken, Callback<GetCheckListResponse> cb);

    @POST("/vehicle/loadProperties")
    void getCheckList(@Header("Session-ID") String authToken, @Body GetCheckListParam params, Callback<GetCheckListResponse> cb);

    @POST("/vehicle/updateLocation")
    void updateLoaction(@Header("Session-ID") String authToken, @Body UploadLocationParam params, Callback<UploadLocationResponse> cb);

    /**
     * Lists a user's inspection reports; the offline loader fills the body with user id, vehicle
     * id and the device's UTC offset in minutes, then fetches each returned id through
     * getDVIRById.
     */
    @POST("/vehicle/loadInspectionReports")
    void getAllDVIR(@Header("Session-ID") String authToken, @Body GetAllDVIRParam modal, Callback<GetAllDVIRResponse> cb);

    @POST("/user/changePassword")
    void changePassword(@Body ChangePasswordParam params, Callback<ChangePasswordResponse> cb);

    @POST("/user/updateProfile")
    void updateprofile(@Header("Session-ID") String authToken, @Body UpdateProfileParam params, Callback<UpdateProfileResponse> cb);

    @POST("/password/forgot")
    void forgotPassword(@Body ForgotPasswordParams params, Callback<ForgotPasswordResponse> cb);

    @POST("/password/update")
    void updatePassword(@Body UpdatePasswordParam params, Callback<UpdatePasswordResponse> cb);

    @POST("/user/getMechanics")
    void getMechanicList(@Header("Session-ID") String authToken, @Body GetMechanicsParam params, Callback<GetMechanicsResponse> cb);

    @POST("/user/changeVehicle")
    void changeVehicle(@Header("Session-ID") String authToken, @Body ChangeVehicleParam params, Callback<ChangeVehicleResponse> cb);

    @POST("/user/registerMechanic")
    void registerMechanic(@Header("Session-ID") String authToken, @Body RegisterMechanicParam params, Callback<RegisterMechanicResponse> cb);

    /**
     * The FLRA calls from here on send no Session-ID header, except sendFlraReport at the end of
     * the interface.
     */
    @POST("/flra/add")
    void addFlra(@Body AddFlraRequest request, Callback<AddFlraResponse> cb);

    @POST("/flra/update")
    void updateFlra(@Body UpdateFlraRequest request, Callback<UpdateFlraResponse> cb);

    @POST("/flra/get")
    void getFlra(@Body GetFlraRequest request, Callback<GetFlraResponse> cb);

    @POST("/flra/getList")
    void getFlraHistory(@Body GetFlraHistoryRequest request, Callback<GetFlraHistoryResponse> cb);

    /**
     * The three FLRA GET lookups take nothing but the callback: no header, no body and no path
     * parameter.
     */
    @GET("/flra/getWorkingLocation")
    void getAllWorkingLocation(Callback<GetAllWorkingLocationsResponse> cb);

    @GET("/flra/getAssessments")
    void getAssessments(Callback<GetAssessmentsResponse> cb);

    @GET("/flra/getSupervisors")
    void getSupervisors(Callback<GetSupervisorsResponse> cb);

    @POST("/flra/generateFlraPdf")
    void generateFlraPdf(@Body GenerateFlraRequest request, Callback<GenerateFlraResponse> cb);

    @POST("/flra/sendFlraReport")
    void sendFlraReport(@Header("Session-ID") String authToken, @Body SendFlraReportRequest request, Callback<SendFlraReportResponse> cb);

}

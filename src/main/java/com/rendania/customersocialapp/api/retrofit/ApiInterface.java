/*
 * Maps the customer app's server calls onto one Retrofit service interface: sign-in, registration
 * and account recovery, user and vehicle records, service booking and dealer lookup, reminders,
 * notifications, feedback, cost estimates, dashboard cards and a holiday list. Each method
 * describes exactly one HTTP request and returns a Call. Every method except getHolidaysList is a
 * POST. Callers supply body objects, which the client's converter serializes, and most methods
 * also take a header map that the caller builds for each call. The interface holds no state, and
 * it enforces no order between calls such as send-OTP and verify-OTP; that order is left to
 * callers and the server.
 */
package com.rendania.customersocialapp.api.retrofit;

import com.google.gson.JsonElement;
import com.rendania.customersocialapp.api.api_body.AddressBody;
import com.rendania.customersocialapp.api.api_body.AppInfoBody;
import com.rendania.customersocialapp.api.api_body.ChangePassBody;
import com.rendania.customersocialapp.api.api_body.CheckUserIdBody;
import com.rendania.customersocialapp.api.api_body.CityBody;
import com.rendania.customersocialapp.api.api_body.DealerCityBody;
import com.rendania.customersocialapp.api.api_body.ForceUpdateBody;
import com.rendania.customersocialapp.api.api_body.ForgotIdBody;
import com.rendania.customersocialapp.api.api_body.ForgotOTPVerifyBody;
import com.rendania.customersocialapp.api.api_body.ForgotPassBody;
import com.rendania.customersocialapp.api.api_body.LoginBody;
import com.rendania.customersocialapp.api.api_body.RefreshTokenBody;
import com.rendania.customersocialapp.api.api_body.RegOtpBody;
import com.rendania.customersocialapp.api.api_body.RegVerifyBody;
import com.rendania.customersocialapp.api.api_body.RegisterBody;
import com.rendania.customersocialapp.api.api_body.ResetPasswordBody;
import com.rendania.customersocialapp.api.api_body.SearchServiceCenterBody;
import com.rendania.customersocialapp.api.api_body.UpdateProfileBody;
import com.rendania.customersocialapp.api.api_body.UserIdBody;
import com.rendania.customersocialapp.api.api_body.UserSuggestBody;
import com.rendania.customersocialapp.api.api_body.VehicleDetailsBody;
import com.rendania.customersocialapp.api.api_body.cost_calculator.CostCalStateBody;
import com.rendania.customersocialapp.api.api_body.cost_calculator.CostEstimateBody;
import com.rendania.customersocialapp.api.api_body.cost_calculator.EmailCostEstimateBody;
import com.rendania.customersocialapp.api.api_body.cost_calculator.LabourRateBody;
import com.rendania.customersocialapp.api.api_body.cost_calculator.RunningBody;
import com.rendania.customersocialapp.api.api_body.cost_calculator.SrTypeBody;
import com.rendania.customersocialapp.api.api_body.dashboard.DashboardBody;
import com.rendania.customersocialapp.api.api_body.feedback.CheckByChassisBody;
import com.rendania.customersocialapp.api.api_body.feedback.ConcernAreaBody;
import com.rendania.customersocialapp.api.api_body.feedback.ConcernSubAreaBody;
import com.rendania.customersocialapp.api.api_body.feedback.FeedbackDealerLocatorBody;
import com.rendania.customersocialapp.api.api_body.feedback.FeedbackProblemAreaBody;
import com.rendania.customersocialapp.api.api_body.feedback.GenericAddBody;
import com.rendania.customersocialapp.api.api_body.feedback.GenericDetailBody;
import com.rendania.customersocialapp.api.api_body.feedback.JCHistoryByChasisRegBody;
import com.rendania.customersocialapp.api.api_body.feedback.LastConcernBody;
import com.rendania.customersocialapp.api.api_body.feedback.PLBody;
import com.rendania.customersocialapp.api.api_body.feedback.PPLBody;
import com.rendania.customersocialapp.api.api_body.feedback.PostFeedbackQuestionBody;
import com.rendania.customersocialapp.api.api_body.feedback.PostServiceBody;
import com.rendania.customersocialapp.api.api_body.maintenancecost.MaintenanceCostBody;
import com.rendania.customersocialapp.api.api_body.my_booking.CancelBookingBody;
import com.rendania.customersocialapp.api.api_body.my_booking.EditBookingBody;
import com.rendania.customersocialapp.api.api_body.my_booking.MyBookingBody;
import com.rendania.customersocialapp.api.api_body.notification.FcmRegBody;
import com.rendania.customersocialapp.api.api_body.notification.FcmUnRegBody;
import com.rendania.customersocialapp.api.api_body.notification.NotificationDetailBody;
import com.rendania.customersocialapp.api.api_body.notification.NotificationInboxDeleteBody;
import com.rendania.customersocialapp.api.api_body.reminders.AddReminderBody;
import com.rendania.customersocialapp.api.api_body.reminders.DeleteReminderBody;
import com.rendania.customersocialapp.api.api_body.reminders.RemindersBody;
import com.rendania.customersocialapp.api.api_body.reminders.UpdateReminderBody;
import com.rendania.customersocialapp.api.api_body.rsa.RSABody;
import com.rendania.customersocialapp.api.api_body.rsa.RSAServiceCenterReq;
import com.rendania.customersocialapp.api.api_body.rsa.RSAServiceCenterRes;
import com.rendania.customersocialapp.api.api_body.service_history.CheckFeedbackJCBody;
import com.rendania.customersocialapp.api.api_body.service_history.CheckServiceCenterActiveBody;
import com.rendania.customersocialapp.api.api_body.service_history.ServiceHistoryBody;
import com.rendania.customersocialapp.api.api_body.service_history.ServiceHistoryDescriptionBody;
import com.rendania.customersocialapp.api.api_body.servicebooking.ProblemDescriptionBody;
import com.rendania.customersocialapp.api.api_body.servicebooking.ServiceBookingBody;
import com.rendania.customersocialapp.api.api_body.servicebooking.ServiceCentreBody;
import com.rendania.customersocialapp.api.api_body.servicebooking.ServiceTypeBody;
import com.rendania.customersocialapp.api.api_body.servicebooking.ServiceTypeDescriptionBody;
import com.rendania.customersocialapp.api.api_body.servicebooking.SetPreferredDealerBody;
import com.rendania.customersocialapp.api.api_body.servicebooking.UpdatePreferredBody;
import com.rendania.customersocialapp.api.api_body.vehicle_registration.CustVehicleDetailBody;
import com.rendania.customersocialapp.api.api_body.vehicle_registration.VehicleSendOtpBody;
import com.rendania.customersocialapp.api.api_body.vehicle_registration.VehicleVerifyOtpBody;
import com.rendania.customersocialapp.model.ProblemModel;
import com.rendania.customersocialapp.model.responses.AMC.AMCDetailsResponse;
import com.rendania.customersocialapp.model.responses.MessageResponse;
import com.rendania.customersocialapp.model.responses.StateResponse;
import com.rendania.customersocialapp.model.responses.appreciation.AppreciationResponce;
import com.rendania.customersocialapp.model.responses.appreciation.AppreciationVideoUploadResponce;
import com.rendania.customersocialapp.model.responses.cost_calculator.CostCalCityResponse;
import com.rendania.customersocialapp.model.responses.cost_calculator.CostEstimateResponse;
import com.rendania.customersocialapp.model.responses.cost_calculator.LabourRateResponse;
import com.rendania.customersocialapp.model.responses.cost_calculator.RunningLabourResponse;
import com.rendania.customersocialapp.model.responses.cost_calculator.RunningPartsResponse;
import com.rendania.customersocialapp.model.responses.cost_calculator.SrTypeFreeResponse;
import com.rendania.customersocialapp.model.responses.cost_calculator.SrTypeKmPeriodResponse;
import com.rendania.customersocialapp.model.responses.dashboard.addons.DashboardAddonsResponse;
import com.rendania.customersocialapp.model.responses.dashboard.jc.DashboardJobCardResponse;
import com.rendania.customersocialapp.model.responses.dashboard.timeline.TimelineResponse;
import com.rendania.customersocialapp.model.responses.dashboard.tips.DashboardTipsResponse;
import com.rendania.customersocialapp.model.responses.feedback.CheckByChassisResponse;
import com.rendania.customersocialapp.model.responses.feedback.ConcernAreaResponse;
import com.rendania.customersocialapp.model.responses.feedback.ConcernSubAreaResponse;
import com.rendania.customersocialapp.model.responses.feedback.DealerLocatorResponse;
import com.rendania.customersocialapp.model.responses.feedback.GenericDetailResponse;
import com.rendania.customersocialapp.model.responses.feedback.JCSubStatusResponse;
import com.rendania.customersocialapp.model.responses.feedback.LastConcernResponse;
import com.rendania.customersocialapp.model.responses.feedback.PSFImageAddResponse;
import com.rendania.customersocialapp.model.responses.feedback.PostServiceItem;
import com.rendania.customersocialapp.model.responses.feedback.ProblemAreaResponse;
import com.rendania.customersocialapp.model.responses.feedback.QuestionsViewResponse;
import com.rendania.customersocialapp.model.responses.forceupdate.ForceUpdateResponse;
import com.rendania.customersocialapp.model.responses.holiday.HolidayModel;
import com.rendania.customersocialapp.model.responses.infoupdates.AppUpdateResponse;
import com.rendania.customersocialapp.model.responses.infoupdates.InfoUpdatesResponse;
import com.rendania.customersocialapp.model.responses.login.LoginResponse;
import com.rendania.customersocialapp.model.responses.login.Token;
import com.rendania.customersocialapp.model.responses.maintenance_cost.MaintenanceCostModel;
import com.rendania.customersocialapp.model.responses.maintenance_tips.MaintenanceTipsResponse;
import com.rendania.customersocialapp.model.responses.my_booking.CancelMessageResponse;
import com.rendania.customersocialapp.model.responses.my_booking.MyBookingResponse;
import com.rendania.customersocialapp.model.responses.notification.NotificationAllResponse;
import com.rendania.customersocialapp.model.responses.notification.NotificationDeleteStatusResponse;
import com.rendania.customersocialapp.model.responses.notification.NotificationDetailResponse;
import com.rendania.customersocialapp.model.responses.notification.NotificationLiteResponse;
import com.rendania.customersocialapp.model.responses.productInfo.ProductInfoResponse;
import com.rendania.customersocialapp.model.responses.profile.ProfileResponse;
import com.rendania.customersocialapp.model.responses.profile.UserDetailsResponse;
import com.rendania.customersocialapp.model.responses.registration.CheckUserResponse;
import com.rendania.customersocialapp.model.responses.registration.OtpResponse;
import com.rendania.customersocialapp.model.responses.registration.RegVerifyResponse;
import com.rendania.customersocialapp.model.responses.registration.UserManualResponse;
import com.rendania.customersocialapp.model.responses.reminders.AddReminderResponse;
import com.rendania.customersocialapp.model.responses.reminders.DeleteReminderResponse;
import com.rendania.customersocialapp.model.responses.reminders.Reminders;
import com.rendania.customersocialapp.model.responses.reminders.UpdateReminderResponse;
import com.rendania.customersocialapp.model.responses.rsa.RSASubmitResponse;
import com.rendania.customersocialapp.model.responses.service_history.ServiceCentreStatusModel;
import com.rendania.customersocialapp.model.responses.service_history.ServiceHistoryDescriptionResponse;
import com.rendania.customersocialapp.model.responses.service_history.ServiceHistoryResponse;
import com.rendania.customersocialapp.model.responses.servicebooking.ProblemDescriptionResponse;
import com.rendania.customersocialapp.model.responses.servicebooking.ServiceBookingCityResponse;
import com.rendania.customersocialapp.model.responses.servicebooking.ServiceCentresListResponse;
import com.rendania.customersocialapp.model.responses.servicebooking.ServiceDealer;
import com.rendania.customersocialapp.model.responses.servicebooking.ServiceTypeDescriptionResponse;
import com.rendania.customersocialapp.model.responses.vehicle_reg.VehicleMobileResponse;
import com.rendania.customersocialapp.model.responses.vehicle_reg.VerifyResponse;
import com.rendania.customersocialapp.model.vehicle.VehicleDeleteResponse;
import com.rendania.customersocialapp.model.vehicle.VehicleDetailsResponse;
import com.rendania.customersocialapp.model.vehicle.VehicleModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiInterface {

    /**
     * Common
     */
    @POST("customer-app/user/login/")
    Call<LoginResponse> loginUser(
            @Body LoginBody loginBody
    );

    /**
     * Device register
     */
    @POST("device/register/v1/")
    Call<MessageResponse> doRegisterDevice(
            @HeaderMap Map<String, String> headers,
            @Body FcmRegBody fcmRegBody
    );

    /**
     * Un Device register
     */
    @POST("device/unregister/v1/")
    Call<MessageResponse> doUnRegisterDevice(
            @HeaderMap Map<String, String> headers,
            @Body FcmUnRegBody fcmUnRegBody
    );

    /**
     * Takes no header map, so AppInfoBody is the only caller-supplied data. The JSON array is read
     * into a List of StateResponse, and an empty array gives an empty list rather than null.
     */
    @POST("customer-app/states/")
    Call<List<StateResponse>> getStates(
            @Body AppInfoBody appInfoBody
    );

/**
 * Takes no header map, so the request depends only on RefreshTokenBody and not on the per-call
 * headers that the other authenticated methods receive. The path lies outside the customer-app/
 * prefix, so it resolves directly under the base URL.
 */
@POST("refresh-token/")
Call<Token> refreshToken(
        @Body RefreshTokenBody body
);

    /**
     * Sends headers and no body. The reply is a raw ResponseBody with no converter applied, and
     * the caller must close it after reading so the connection is released.
     */
    @POST("logout/")
    Call<ResponseBody> logoutUser(
            @HeaderMap Map<String, String> headers
    );

    /**
     * Returns city names as bare strings for the given CityBody. Like getStates, it takes no
     * header map.
     */
    @POST("customer-app/cities/")
    Call<List<String>> getCities(
            @Body CityBody cityBody
    );

    /**
     * The reply is a generic Gson JsonElement rather than a model class. Callers must pick fields
     * out of the tree themselves and cope with whatever shape the server returns for the
     * AddressBody they sent.
     */
    @POST("customer-app/address-by-pincode/")
    Call<JsonElement> getAddressbyPin(
            @Body AddressBody addressBody
    );

    /**
     * Posts an empty body, so the header map is the only caller-supplied data. The reply is read
     * as ProfileResponse.
     */
    @POST("customer-app/user/details/")
    Call<ProfileResponse> getUserDetails(
            @HeaderMap Map<String, String> headers
    );

    /**
     * Sends the edited fields in UpdateProfileBody. The reply is read as UserDetailsResponse,
     * which is a different type from the ProfileResponse that getUserDetails returns.
     */
    @POST("customer-app/user/update-details/")
    Call<UserDetailsResponse> updateUserDetails(
            @HeaderMap Map<String, String> headers,
            @Body UpdateProfileBody updateProfileBody
    );

    @Multipart
    @POST("customer-app/user/upload/profile-picture/")
    Call<MessageResponse> uploadProfilePic(
            @HeaderMap Map<String, String> headers,
            @Part("app_name") RequestBody appName,
            @Part("app_version") RequestBody appVersion,
            @Part("device_id") RequestBody deviceId,
            @Part MultipartBody.Part picture

    );

    /**
     * Sends the common AppInfoBody. getAppUpdate sends the same body type and differs only in path
     * and reply type.
     */
    @POST("customer-app/info-updates/")
    Call<InfoUpdatesResponse> getInfoUpdates(
            @HeaderMap Map<String, String> headers,
            @Body AppInfoBody appInfoBody
    );

    /**
     * Same request shape as getInfoUpdates, sent to the app-updates path. The reply is read as
     * AppUpdateResponse.
     */
    @POST("customer-app/app-updates/")
    Call<AppUpdateResponse> getAppUpdate(
            @HeaderMap Map<String, String> headers,
            @Body AppInfoBody appInfoBody
    );

    /**
     * Booking cities come back wrapped in ServiceBookingCityResponse. getCities and
     * getDealerCityFromState, by contrast, return bare string lists.
     */
    @POST("customer-app/vehicle/sr/dealer-city/")
    Call<ServiceBookingCityResponse> getServiceBookingCities(
            @HeaderMap Map<String, String> headers,
            @Body AppInfoBody appInfoBody
    );


    /**
     * Shares ServiceCentreBody and ServiceCentresListResponse with getServiceLocatorCenters. Only
     * the path differs: this one sits under vehicle/sr/.
     */
    @POST("customer-app/vehicle/sr/dealer/locator/")
    Call<ServiceCentresListResponse> getServiceCenters(
            @HeaderMap Map<String, String> headers,
            @Body ServiceCentreBody serviceCentreBody
    );

    /**
     * The body type is CheckServiceCenterActiveBody. The reply is a JSON array read into
     * ServiceCentreStatusModel entries, and an empty array yields an empty list.
     */
    @POST("customer-app/dealer/dealer-active/")
    Call<List<ServiceCentreStatusModel>> checkServiceCenterIsActive(
            @HeaderMap Map<String, String> headers,
            @Body CheckServiceCenterActiveBody serviceCentreBody
    );

    /**
     * Service types come back as plain strings. Their descriptions are a separate request,
     * getServiceTypeDescription, with its own body type.
     */
    @POST("customer-app/vehicle/service-types/")
    Call<List<String>> getServiceTypes(
            @HeaderMap Map<String, String> headers,
            @Body ServiceTypeBody serviceTypeBody
    );

    /**
     * Returns a single ServiceTypeDescriptionResponse object, not a list.
     */
    @POST("customer-app/vehicle/service-types/description/")
    Call<ServiceTypeDescriptionResponse> getServiceTypeDescription(
            @HeaderMap Map<String, String> headers,
            @Body ServiceTypeDescriptionBody serviceTypeDescriptionBody
    );

    /**
     * ProblemDescriptionBody selects what is returned. The reply is a list of
     * ProblemDescriptionResponse entries.
     */
    @POST("customer-app/sr/problem-description/")
    Call<List<ProblemDescriptionResponse>> getProblemDescriptions(
            @HeaderMap Map<String, String> headers,
            @Body ProblemDescriptionBody body
    );

    /**
     * The only body is the common AppInfoBody, so the caller supplies no selection beyond that and
     * the header map.
     */
    @POST("customer-app/rsa/breakdown-type/")
    Call<List<String>> getBreakdownTypes(
            @HeaderMap Map<String, String> headers,
            @Body AppInfoBody body
    );


    /**
     * The reply deserializes into ProblemModel, from the model package rather than
     * model.responses. Renaming or retyping ProblemModel fields changes how this reply is parsed.
     */
    @POST("customer-app/sr/problem-area/")
    Call<List<ProblemModel>> getProblemAreas(
            @HeaderMap Map<String, String> headers,
            @Body AppInfoBody body
    );

    /**
     * Preferred dealers come back as ServiceDealer items. lastVisitedServiceLocatorCenters and
     * searchServiceLocatorCenters use the same element type, so their results can be shown with
     * one item type.
     */
    @POST("customer-app/dealer/get-preferred-dealer/")
    Call<List<ServiceDealer>> favServiceLocatorCenters(
            @HeaderMap Map<String, String> headers,
            @Body AppInfoBody body
    );


    /**
     * Same AppInfoBody request and ServiceDealer list as favServiceLocatorCenters. Only the path
     * differs, and it selects the last-service dealer.
     */
    @POST("customer-app/dealer/last-service-dealer/")
    Call<List<ServiceDealer>> lastVisitedServiceLocatorCenters(
            @HeaderMap Map<String, String> headers,
            @Body AppInfoBody body
    );

    /**
     * Same body and reply types as getServiceCenters, but the path lacks the vehicle/sr/ segment.
     */
    @POST("customer-app/dealer/locator/")
    Call<ServiceCentresListResponse> getServiceLocatorCenters(
            @HeaderMap Map<String, String> headers,
            @Body ServiceCentreBody serviceCentreBody
    );

    /**
     * Returns a flat ServiceDealer list, not the ServiceCentresListResponse wrapper that the two
     * locator calls return.
     */
    @POST("customer-app/dealer/search/")
    Call<List<ServiceDealer>> searchServiceLocatorCenters(
            @HeaderMap Map<String, String> headers,
            @Body SearchServiceCenterBody searchServiceCenterBody
    );

    /**
     * The lite path returns one VehicleModel. getVehicleDetailsV2, further down, uses
     * VehicleDetailsBody and returns VehicleDetailsResponse instead.
     */
    @POST("customer-app/vehicle/details/lite/")
    Call<VehicleModel> getVehicleDetails(
            @HeaderMap Map<String, String> headers,
            @Body AppInfoBody appInfoBody
    );

    /**
     * ServiceHistoryBody is also the body of vehicleDelete, so any field added to it is sent by
     * both calls.
     */
    @POST("customer-app/vehicle/service-history/")
    Call<List<ServiceHistoryResponse>> getServiceHistory(
            @HeaderMap Map<String, String> headers,
            @Body ServiceHistoryBody serviceHistoryBody
    );


    /**
     * Returns the detail of one history entry as a single ServiceHistoryDescriptionResponse.
     */
    @POST("customer-app/vehicle/service-history/description/")
    Call<ServiceHistoryDescriptionResponse> getServiceHistoryDescription
            (
                    @HeaderMap Map<String, String> headers,
                    @Body ServiceHistoryDescriptionBody body
            );

    /**
     * Needs only the common AppInfoBody. The JSON array maps to MaintenanceTipsResponse items.
     */
    @POST("customer-app/maintenance/tips/")
    Call<List<MaintenanceTipsResponse>> getMaintenanceTips(
            @HeaderMap Map<String, String> headers,
            @Body AppInfoBody body
    );

    /**
     * Same request shape as getMaintenanceTips. The reply is read as a list of
     * ProductInfoResponse.
     */
    @POST("customer-app/product-info/details/")
    Call<List<ProductInfoResponse>> getProductInfo(
            @HeaderMap Map<String, String> headers,
            @Body AppInfoBody body
    );

    /**
     * Three notification reads differ in shape. This lite call returns a list, getNotiAll returns
     * one wrapping NotificationAllResponse, and getNotiDetails returns a single entry.
     */
    @POST("customer-app/notifications/lite/")
    Call<List<NotificationLiteResponse>> getNotiLight(
            @HeaderMap Map<String, String> headers,
            @Body AppInfoBody body
    );

    /**
     * Fetches one notification, selected by NotificationDetailBody.
     */
    @POST("customer-app/notifications/details/")
    Call<NotificationDetailResponse> getNotiDetails
            (
                    @HeaderMap Map<String, String> headers,
                    @Body NotificationDetailBody body
            );

    /**
     * Reports the outcome in NotificationDeleteStatusResponse rather than the shared
     * MessageResponse, so callers read that type's own fields.
     */
    @POST("customer-app/notifications/inbox/delete/")
    Call<NotificationDeleteStatusResponse> deleteInboxNotification(
            @HeaderMap Map<String, String> headers,
            @Body NotificationInboxDeleteBody body
    );

    /**
     * Uses the same AppInfoBody as the lite call but a different path, and reads one
     * NotificationAllResponse object.
     */
    @POST("customer-app/notifications/all/")
    Call<NotificationAllResponse> getNotiAll(
            @HeaderMap Map<String, String> headers,
            @Body AppInfoBody body
    );


    /**
     * Sending half of the vehicle OTP pair. It returns OtpResponse, the same type that regSendOTP
     * and resetPassword return.
     */
    @POST("customer-app/vehicle/send-otp/")
    Call<OtpResponse> vehicleSendOTP(
            @HeaderMap Map<String, String> headers,
            @Body VehicleSendOtpBody vehicleSendOtpBody
    );

    /**
     * Verifying half of the vehicle OTP pair. It answers with a plain MessageResponse rather than
     * an OTP-specific type.
     */
    @POST("customer-app/vehicle/verify-otp/")
    Call<MessageResponse> vehicleVerifyOTP(
            @HeaderMap Map<String, String> headers,
            @Body VehicleVerifyOtpBody vehicleVerifyOtpBody
    );

    /**
     * The reply is declared as a concrete ArrayList, so Gson builds a mutable list that callers
     * can change without copying.
     */
    @POST("customer-app/vehicle/my-bookings/")
    Call<ArrayList<MyBookingResponse>> getMyBooking
            (
                    @HeaderMap Map<String, String> headers,
                    @Body MyBookingBody body
            );

    /**
     * Cancellation answers with CancelMessageResponse, not the MessageResponse that
     * updateBookingDetails returns.
     */
    @POST("customer-app/vehicle/service-booking/cancel/")
    Call<CancelMessageResponse> cancelMyBooking
            (
                    @HeaderMap Map<String, String> headers,
                    @Body CancelBookingBody body
            );

    /**
     * Changes an existing booking through EditBookingBody. New bookings go through bookService
     * instead.
     */
    @POST("customer-app/vehicle/service-booking/update/")
    Call<MessageResponse> updateBookingDetails
            (
                    @HeaderMap Map<String, String> headers,
                    @Body EditBookingBody body
            );

    /**
     * Setting and updating the preferred dealer are separate paths with different bodies,
     * SetPreferredDealerBody and UpdatePreferredBody. Both reply with MessageResponse.
     */
    @POST("customer-app/dealer/set-preferred-dealer/")
    Call<MessageResponse> setPreferredDealer
            (
                    @HeaderMap Map<String, String> headers,
                    @Body SetPreferredDealerBody body
            );

    /**
     * Uses UpdatePreferredBody. The reply type matches setPreferredDealer.
     */
    @POST("customer-app/dealer/update-preferred-dealer/")
    Call<MessageResponse> updatePreferredDealer
            (
                    @HeaderMap Map<String, String> headers,
                    @Body UpdatePreferredBody body
            );

    /**
     * Reminder types come back as strings. The four reminder operations that follow each use their
     * own body and reply type.
     */
    @POST("customer-app/reminders-type/")
    Call<ArrayList<String>> getReminderTypes
            (
                    @HeaderMap Map<String, String> headers,
                    @Body AppInfoBody body
            );

    /**
     * RemindersBody selects the reminders to return. The reply maps to a list of Reminders items.
     */
    @POST("customer-app/details/reminders/")
    Call<List<Reminders>> getReminders
            (
                    @HeaderMap Map<String, String> headers,
                    @Body RemindersBody body
            );

    /**
     * Sends AddReminderBody and reads AddReminderResponse.
     */
    @POST("customer-app/add/reminders/")
    Call<AddReminderResponse> addReminder
            (
                    @HeaderMap Map<String, String> headers,
                    @Body AddReminderBody body
            );

    /**
     * Sends UpdateReminderBody and reads UpdateReminderResponse.
     */
    @POST("customer-app/update/reminders/")
    Call<UpdateReminderResponse> updateReminder
            (
                    @HeaderMap Map<String, String> headers,
                    @Body UpdateReminderBody body
            );

    /**
     * Sends DeleteReminderBody and reads DeleteReminderResponse.
     */
    @POST("customer-app/delete/reminders/")
    Call<DeleteReminderResponse> deleteReminder
            (
                    @HeaderMap Map<String, String> headers,
                    @Body DeleteReminderBody body
            );

    /**
     * Dealer states come back as strings. The companion path, city-from-state, is queried by
     * getDealerCityFromState.
     */
    @POST("customer-app/dealer/state/")
    Call<List<String>> getDealerStates(
            @HeaderMap Map<String, String> headers,
            @Body AppInfoBody appInfoBody
    );

    /**
     * This DealerCityBody is the api_body class. The feedback flow's getFeedbackDealerCity takes a
     * different class that has the same simple name.
     */
    @POST("customer-app/dealer/city-from-state/")
    Call<List<String>> getDealerCityFromState(
            @HeaderMap Map<String, String> headers,
            @Body DealerCityBody body
    );


    /**
     * The reply type, RSAServiceCenterRes, is imported from the api_body.rsa package rather than
     * from model.responses.
     */
    @POST("customer-app/dealer/delar-info/lat-long/")
    Call<RSAServiceCenterRes> getRSAServiceCenter(
            @HeaderMap Map<String, String> headers,
            @Body RSAServiceCenterReq body
    );

    /**
     * Sends RSABody and reads RSASubmitResponse.
     */
    @POST("customer-app/rsa/share-details/")
    Call<RSASubmitResponse> submitRSADetails(
            @HeaderMap Map<String, String> headers,
            @Body RSABody rsaBody
    );

    /**
     * Feedback
     */
    @POST("customer-app/feedback/generic/feedback-area/")
    Call<ArrayList<String>> getFeedbackArea(
            @HeaderMap Map<String, String> headers,
            @Body AppInfoBody body
    );

    /**
     * GenericDetailBody selects the entries, and the reply is an ArrayList of
     * GenericDetailResponse. doGenericAdd posts a GenericAddBody.
     */
    @POST("customer-app/feedback/generic/details/")
    Call<ArrayList<GenericDetailResponse>> getGenericDetails(
            @HeaderMap Map<String, String> headers,
            @Body GenericDetailBody body
    );

    /**
     * Sends GenericAddBody and reads the shared MessageResponse.
     */
    @POST("customer-app/feedback/generic/add/")
    Call<MessageResponse> doGenericAdd(
            @HeaderMap Map<String, String> headers,
            @Body GenericAddBody body
    );

    /**
     * The body type is written with its full package name because the simple name DealerCityBody
     * is already imported from api_body for getDealerCityFromState. Importing this one as well
     * would make the two names clash.
     */
    @POST("customer-app/feedback/dealer-city/")
    Call<ArrayList<String>> getFeedbackDealerCity(
            @HeaderMap Map<String, String> headers,
            @Body com.rendania.customersocialapp.api.api_body.feedback.DealerCityBody body
    );

    /**
     * Sends FeedbackDealerLocatorBody and reads an ArrayList of DealerLocatorResponse.
     */
    @POST("customer-app/feedback/dealer/locator/")
    Call<ArrayList<DealerLocatorResponse>> getFeedbackDealerLocator(
            @HeaderMap Map<String, String> headers,
            @Body FeedbackDealerLocatorBody body
    );

    /**
     * Posts an empty body, with headers only. The reply is a string list.
     */
    @POST("customer-app/feedback/rc/get-all-lob/")
    Call<ArrayList<String>> getLOB(
            @HeaderMap Map<String, String> headers
    );

    /**
     * Sends PPLBody, and the reply is a string list.
     */
    @POST("customer-app/feedback/rc/get-all-ppl-by-lob/")
    Call<ArrayList<String>> getPPL(
            @HeaderMap Map<String, String> headers,
            @Body PPLBody pplBody
    );

    /**
     * The path filters PL entries by both LOB and PPL, which getLOB and getPPL return as strings.
     * PLBody carries the filter values.
     */
    @POST("customer-app/feedback/rc/get-all-pl-by-lob-and-ppl/")
    Call<ArrayList<String>> getPL(
            @HeaderMap Map<String, String> headers,
            @Body PLBody pHolder
    );

    /**
     * Sends CheckByChassisBody and reads one CheckByChassisResponse.
     */
    @POST("customer-app/feedback/rc/check-by-chassis/")
    Call<CheckByChassisResponse> checkByChassis(
            @HeaderMap Map<String, String> headers,
            @Body CheckByChassisBody checkByChassisBody
    );

    @POST("customer-app/feedback/rc/add/")
    Call<MessageResponse> doRcAdd(
            @HeaderMap Map<String, String> headers,
            @Body RequestBody requestBody
    );

    /**
     * Sends CustVehicleDetailBody and reads VehicleMobileResponse.
     */
    @POST("customer-app/vehicle/customer-details/")
    Call<VehicleMobileResponse> getCustVehicleDetail(
            @HeaderMap Map<String, String> headers,
            @Body CustVehicleDetailBody custVehicleDetailBody
    );


    @Multipart
    @POST("customer-app/vehicle/mobile-update-request/")
    Call<VerifyResponse> mobileUpdateRequest(
            @HeaderMap Map<String, String> headers,
            @Part("chassis_number") RequestBody chassis_number,
            @Part("mobile_phone_no") RequestBody mobile_phone_no,
            @Part MultipartBody.Part file,
            @Part("app_name") RequestBody appName,
            @Part("app_version") RequestBody appVersion,
            @Part("device_id") RequestBody deviceId,
            @Part("registration_number") RequestBody registration_number
    );

    /**
     * Needs only the common AppInfoBody and reads UserManualResponse.
     */
    @POST("customer-app/user/manual/register/")
    Call<UserManualResponse> getUserManual(
            @HeaderMap Map<String, String> headers,
            @Body AppInfoBody body
    );

    /**
     * Reuses ServiceHistoryBody, the same body type that getServiceHistory sends.
     */
    @POST("customer-app/vehicle/delete/")
    Call<VehicleDeleteResponse> vehicleDelete(
            @HeaderMap Map<String, String> headers,
            @Body ServiceHistoryBody body
    );


    /**
     * LastConcernBody selects the entries, and the reply is an ArrayList of LastConcernResponse.
     */
    @POST("customer-app/feedback/rc/last-concerns/")
    Call<ArrayList<LastConcernResponse>> getLastConcerns(
            @HeaderMap Map<String, String> headers,
            @Body LastConcernBody body
    );

    /**
     * Raw RequestBody, like doRcAdd. The caller builds the encoding and the media type.
     */
    @POST("customer-app/feedback/rc/update/")
    Call<MessageResponse> updateConcern(
            @HeaderMap Map<String, String> headers,
            @Body RequestBody body
    );

    /**
     * Sends FeedbackProblemAreaBody and reads an ArrayList of ProblemAreaResponse.
     */
    @POST("customer-app/feedback/rc/problem-area/")
    Call<ArrayList<ProblemAreaResponse>> getProblemAreaArea(
            @HeaderMap Map<String, String> headers,
            @Body FeedbackProblemAreaBody body
    );

    /**
     * Sends ConcernAreaBody and reads an ArrayList of ConcernAreaResponse.
     */
    @POST("customer-app/feedback/rc/concern-area/")
    Call<ArrayList<ConcernAreaResponse>> getConcernArea(
            @HeaderMap Map<String, String> headers,
            @Body ConcernAreaBody body
    );

    /**
     * Sends ConcernSubAreaBody and reads an ArrayList of ConcernSubAreaResponse.
     */
    @POST("customer-app/feedback/rc/concern-sub-area/")
    Call<ArrayList<ConcernSubAreaResponse>> getConcernSubArea(
            @HeaderMap Map<String, String> headers,
            @Body ConcernSubAreaBody body
    );

    /**
     * Raw RequestBody sent unconverted. The reply is read as AppreciationResponce.
     */
    @POST("customer-app/user/appreciation/")
    Call<AppreciationResponce> doAppriciation(
            @HeaderMap Map<String, String> headers,
            @Body RequestBody requestBody
    );

    /**
     * Raw RequestBody. The reply is the shared MessageResponse.
     */
    @POST("customer-app/video-join/")
    Call<MessageResponse> doVideoJoin(
            @HeaderMap Map<String, String> headers,
            @Body RequestBody requestBody
    );

    /**
     * Raw RequestBody, so any multipart or file encoding is the caller's job. The reply is
     * AppreciationVideoUploadResponce.
     */
    @POST("customer-app/video-upload/")
    Call<AppreciationVideoUploadResponce> doVideoUpload(
            @HeaderMap Map<String, String> headers,
            @Body RequestBody requestBody
    );

    /**
     * Dashboard Screens
     */
    @POST("customer-app/dashboard/dueservice-addons/")
    Call<DashboardAddonsResponse> getDashboardAddons(
            @HeaderMap Map<String, String> headers,
            @Body DashboardBody body
    );

    /**
     * The path is city-from-state, and the reply is one CostCalCityResponse for the given
     * CostCalStateBody.
     */
    @POST("customer-app/cost-calculator/city-from-state/")
    Call<CostCalCityResponse> getCostCalStates(
            @HeaderMap Map<String, String> headers,
            @Body CostCalStateBody body
    );

    /**
     * getFreeSrType and getKmsPeriod send the same SrTypeBody. The path alone decides between
     * SrTypeFreeResponse and SrTypeKmPeriodResponse.
     */
    @POST("customer-app/cost-calculator/sr-types/")
    Call<SrTypeFreeResponse> getFreeSrType(
            @HeaderMap Map<String, String> headers,
            @Body SrTypeBody body
    );

    /**
     * Same SrTypeBody as getFreeSrType, with the reply read as SrTypeKmPeriodResponse.
     */
    @POST("customer-app/cost-calculator/kms-period/")
    Call<SrTypeKmPeriodResponse> getKmsPeriod(
            @HeaderMap Map<String, String> headers,
            @Body SrTypeBody body
    );

    /**
     * Sends LabourRateBody and reads LabourRateResponse.
     */
    @POST("customer-app/cost-calculator/labour-rate-by-city/")
    Call<LabourRateResponse> getLabourRate(
            @HeaderMap Map<String, String> headers,
            @Body LabourRateBody body
    );

    /**
     * Sends CostEstimateBody and reads one CostEstimateResponse.
     */
    @POST("customer-app/cost-calculator/schedule-sr/estimate-details/")
    Call<CostEstimateResponse> getEstimate(
            @HeaderMap Map<String, String> headers,
            @Body CostEstimateBody body
    );

    /**
     * Dashboard calls share DashboardBody; only the path and reply type change between them.
     */
    @POST("customer-app/dashboard/service-jobcard/")
    Call<DashboardJobCardResponse> getDashboardJobCard(
            @HeaderMap Map<String, String> headers,
            @Body DashboardBody body
    );

    /**
     * Same DashboardBody, with the reply read as TimelineResponse.
     */
    @POST("customer-app/dashboard/timeline/")
    Call<TimelineResponse> getDashboardTimeline(
            @HeaderMap Map<String, String> headers,
            @Body DashboardBody body
    );

    /**
     * Same DashboardBody, with the reply read as DashboardTipsResponse.
     */
    @POST("customer-app/dashboard/tips-cost/")
    Call<DashboardTipsResponse> getDashboardTips(
            @HeaderMap Map<String, String> headers,
            @Body DashboardBody body
    );


    /**
     * MaintenanceCostBody selects the entries, and the reply is an ArrayList of
     * MaintenanceCostModel.
     */
    @POST("customer-app/maintenance/cost/")
    Call<ArrayList<MaintenanceCostModel>> getMaintenanceCost(
            @HeaderMap Map<String, String> headers,
            @Body MaintenanceCostBody body
    );

    /**
     * Sends EmailCostEstimateBody. The reply is only the shared MessageResponse, with no estimate
     * data.
     */
    @POST("customer-app/cost-calculator/send-email/")
    Call<MessageResponse> sendEmailCostEstimation(
            @HeaderMap Map<String, String> headers,
            @Body EmailCostEstimateBody body
    );

    /**
     * The labour and parts calls send the same RunningBody. Each returns its own reply type.
     */
    @POST("customer-app/cost-calculator/running-repairs/labour/")
    Call<RunningLabourResponse> getRunningLabour(
            @HeaderMap Map<String, String> headers,
            @Body RunningBody body
    );

    /**
     * Same RunningBody as getRunningLabour, with the reply read as RunningPartsResponse.
     */
    @POST("customer-app/cost-calculator/running-repairs/part/")
    Call<RunningPartsResponse> getRunningParts(
            @HeaderMap Map<String, String> headers,
            @Body RunningBody body
    );

    /**
     * Creates a booking from ServiceBookingBody and replies with MessageResponse.
     */
    @POST("customer-app/vehicle/service-booking/")
    Call<MessageResponse> bookService(
            @HeaderMap Map<String, String> headers,
            @Body ServiceBookingBody serviceBookingBody
    );

    /**
     * Sends VehicleDetailsBody to the v2 path and reads VehicleDetailsResponse.
     */
    @POST("customer-app/vehicle/details/v2/")
    Call<VehicleDetailsResponse> getVehicleDetailsV2(
            @HeaderMap Map<String, String> headers,
            @Body VehicleDetailsBody body
    );

    /**
     * Sends JCHistoryByChasisRegBody and reads one JCSubStatusResponse.
     */
    @POST("customer-app/vehicle/jc/sub-status/")
    Call<JCSubStatusResponse> jcSubStatus(
            @HeaderMap Map<String, String> headers,
            @Body JCHistoryByChasisRegBody body
    );

    /**
     * Post service feedback
     */
    @POST("customer-app/feedback/psf/jc-list-by-chassis/")
    Call<List<PostServiceItem>> getPostServiceListing(
            @HeaderMap Map<String, String> headers,
            @Body PostServiceBody body
    );

    /**
     * Needs only AppInfoBody. The reply is one QuestionsViewResponse object.
     */
    @POST("customer-app/feedback/psf/questions/")
    Call<QuestionsViewResponse> getQuestionsView(
            @HeaderMap Map<String, String> headers,
            @Body AppInfoBody body
    );

    /**
     * Returns the same PostServiceItem list type as getPostServiceListing, but selects entries by
     * CheckFeedbackJCBody.
     */
    @POST("customer-app/feedback/psf/check-by-jc/")
    Call<List<PostServiceItem>> checkByJC(
            @HeaderMap Map<String, String> headers,
            @Body CheckFeedbackJCBody body
    );

    /**
     * The path sits outside the customer-app/ prefix. Sends ForceUpdateBody and reads
     * ForceUpdateResponse.
     */
    @POST("get/app_version_details/")
    Call<ForceUpdateResponse> getForceUpdate(
            @HeaderMap Map<String, String> headers,
            @Body ForceUpdateBody body
    );

    /**
     * Sends PostFeedbackQuestionBody as JSON through the converter. The reply is MessageResponse.
     */
    @POST("customer-app/feedback/psf/add/")
    Call<MessageResponse> addFeedbackPostService(
            @HeaderMap Map<String, String> headers,
            @Body PostFeedbackQuestionBody header
    );

    /**
     * Raw RequestBody, sent as built by the caller. The reply is read as PSFImageAddResponse.
     */
    @POST("customer-app/images-upload/")
    Call<PSFImageAddResponse> doPSFAdd(
            @HeaderMap Map<String, String> headers,
            @Body RequestBody questionHolder
    );

    /**
     * Like the other account calls down to regVerifyOTP, except changePassword and verifyEmail,
     * this takes no header map. CheckUserIdBody is the only caller-supplied data.
     */
    @POST("customer-app/user/check-userid/")
    Call<CheckUserResponse> checkUserIdExists(
            @Body CheckUserIdBody body
    );

    /**
     * No header map. Sends RegisterBody and reads MessageResponse.
     */
    @POST("customer-app/user/register/")
    Call<MessageResponse> registerUser(
            @Body RegisterBody body
    );

    /**
     * Returns OtpResponse, the same type as the other send-OTP calls, and sends no headers.
     */
    @POST("customer-app/user/forgot-password/")
    Call<OtpResponse> resetPassword(
            @Body ForgotPassBody body
    );

    /**
     * No header map. Sends ForgotIdBody and reads MessageResponse.
     */
    @POST("customer-app/user/forgot-userid/")
    Call<MessageResponse> resetuserID(
            @Body ForgotIdBody body
    );

    /**
     * Unlike resetNewPassword, this sends the caller's header map along with ChangePassBody.
     */
    @POST("customer-app/user/change-password/")
    Call<MessageResponse> changePassword(
            @HeaderMap Map<String, String> headers,
            @Body ChangePassBody body
    );

    /**
     * Sends ForgotOTPVerifyBody without headers and reads MessageResponse.
     */
    @POST("customer-app/user/verify-otp/")
    Call<MessageResponse> verifyForgotOTP(
            @Body ForgotOTPVerifyBody body
    );

    /**
     * Sends headers and the common AppInfoBody only.
     */
    @POST("customer-app/user/verify-email/")
    Call<MessageResponse> verifyEmail(
            @HeaderMap Map<String, String> headers,
            @Body AppInfoBody body
    );

    /**
     * No header map, so ResetPasswordBody carries all the data sent for the new password.
     */
    @POST("customer-app/user/forgot/change-password/")
    Call<MessageResponse> resetNewPassword(
            @Body ResetPasswordBody body
    );

    /**
     * Sends RegOtpBody without headers and reads OtpResponse.
     */
    @POST("customer-app/user/reg/send-otp/")
    Call<OtpResponse> regSendOTP(
            @Body RegOtpBody body
    );

    /**
     * Sends RegVerifyBody and reads RegVerifyResponse, not MessageResponse.
     */
    @POST("customer-app/user/reg/verify-otp/")
    Call<RegVerifyResponse> regVerifyOTP(
            @Body RegVerifyBody body
    );

    /**
     * The full URL passed in url overrides the base URL, so this request goes to that host. The
     * %23 and %40 escapes are kept as written in the path. The key is appended as a URL-encoded
     * query parameter, and a null apiKey leaves the parameter out.
     */
    @GET
    Call<HolidayModel> getHolidaysList(
            @Url String url,
            @Query("key") String apiKey
    );

    /**
     * No header map. Sends UserSuggestBody and reads a string list.
     */
    @POST("customer-app/user/userid-suggestions/")
    Call<List<String>> userSuggest(
            @Body UserSuggestBody body
    );

    /**
     * No header map. Sends UserIdBody and reads a string list.
     */
    @POST("customer-app/user/list/")
    Call<List<String>> getUserId(
            @Body UserIdBody body
    );

    /**
     * Needs headers and AppInfoBody only. The reply is read as AMCDetailsResponse.
     */
    @POST("customer-app/service-product-info/")
    Call<AMCDetailsResponse> getAMCDetails(
            @HeaderMap Map<String, String> headers,
            @Body AppInfoBody body
    );


}

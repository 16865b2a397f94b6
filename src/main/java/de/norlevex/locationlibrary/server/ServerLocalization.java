/*
 * Retrofit service for the localization server: check posts a form-encoded body with the fields f
 * and json to the endpoint root and reports the decoded LocalizationCheckResponse, or the failure,
 * asynchronously through the callback.
 */
package de.norlevex.locationlibrary.server;

import de.norlevex.locationlibrary.json.LocalizationCheckRequest;
import de.norlevex.locationlibrary.json.LocalizationCheckResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ServerLocalization {

    @FormUrlEncoded
    @POST("/")
    void check(@Field("f") String f, @Field("json") LocalizationCheckRequest request,
               Callback<LocalizationCheckResponse> cb);
}

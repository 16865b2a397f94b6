/*
 * Retrofit 1 calls that each post a form to json_main.php, sending the token as the Cookie header
 * with fields f and json, and hand the raw Response to the callback asynchronously.
 */
package de.selvavex.app.usecases.bookmarks.service;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.POST;

public interface SelvaVexService {
    @FormUrlEncoded
    @POST("/json_main.php")
    void getMagazine(@Header("Cookie") String token, @Field("f") String post, @Field("json") String postBody, Callback<Response> cb);

    @FormUrlEncoded
    @POST("/json_main.php")
    void getAllMagazines(@Header("Cookie") String token, @Field("f") String post, @Field("json") String postBody, Callback<Response> cb);
}

/*
 * Retrofit declaration of the server calls used here. Each of the five methods posts a
 * form-encoded body with the two fields f and json to json_main.php. They differ only in the
 * values callers pass and in how the reply is read. getAllMagazines yields an RxJava Observable
 * decoded by Gson, and incompleteReaderAdd yields a Call decoded into IncompleteUserResponse. The
 * other three yield a Call with the raw, undecoded ResponseBody.
 */
package de.selvavex.app.network.withoutRobospice;

import de.selvavex.app.network.withoutRobospice.model.MagazineIssuesResponse;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SelvavexService {


    @FormUrlEncoded
    @POST("json_main.php")
    Observable<MagazineIssuesResponse> getAllMagazines(@Field("f") String f,
                                                       @Field("json") String json);


    @FormUrlEncoded
    @POST("json_main.php")
    Call<ResponseBody> incompleteReaderUpdate(@Field("f") String f,
                                              @Field("json") String json);

    @FormUrlEncoded
    @POST("json_main.php")
    Call<ResponseBody> magazineAddFavorite(@Field("f") String f,
                                           @Field("json") String json);

    @FormUrlEncoded
    @POST("json_main.php")
    Call<ResponseBody> magazineRemoveFavorite(@Field("f") String f,
                                              @Field("json") String json);
    @FormUrlEncoded
    @POST("json_main.php")
    Call<IncompleteUserResponse> incompleteReaderAdd(@Field("f") String f,
                                                     @Field("json") String json);
}

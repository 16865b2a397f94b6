package de.selvavex.app.retrofit;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Retrofit interface for main php endpoint
 */
public interface MainPhp {

  /**
   * Form-encoded POST to the base endpoint. The action name goes in field f and the request object
   * in field json.
   */
  @FormUrlEncoded
  @POST("/")
  LoginJsonResponseDec login(@Field("f") String s, @Field("json") LoginRequest json);

}

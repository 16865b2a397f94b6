/*
 * Fetches the server session cookie by posting function gCK with an empty json field. It passes
 * the first Set-Cookie header value to the activity through LoginInterface.setSessionKey and
 * returns the parsed body.
 */
package de.selvavex.app.network;

import android.app.Activity;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import de.selvavex.app._app.AppConfig;
import de.selvavex.app.interfaces.LoginInterface;
import de.selvavex.app.json.gCK_JSON;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Ruft gCK Ressource ab und erhält den Cookie des Servers welcher dann
 * bei allen weiteren Transaktionen als Header Parameter mit jeder Abfrage
 * gesendet werden muss.
 */
public class gCK_Request extends
		SpringAndroidSpiceRequest<gCK_JSON> {

	String ip, string;
	LoginInterface mainInterface;
	
	public gCK_Request(Activity activity, String ip) {
		super(gCK_JSON.class);
		this.ip = ip;
		// The activity must implement LoginInterface, or this cast throws while the request is
		// being constructed.
		mainInterface = (LoginInterface)activity;
	}

	@Override
	public gCK_JSON loadDataFromNetwork() throws Exception {
		gCK_JSON result = null;
		String url = AppConfig.SERVER_URL;
		MultiValueMap<String, Object> multiValueMap = new LinkedMultiValueMap<String, Object>();
		multiValueMap.add("f", "gCK");
		multiValueMap.add("json", "");
		
		
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
		HttpEntity<MultiValueMap<String, Object>> requestEntity = new org.springframework.http.HttpEntity<MultiValueMap<String, Object>>(multiValueMap, httpHeaders);
		// exchange is used instead of postForObject because the response headers are needed as
		// well as the body.
		ResponseEntity<gCK_JSON> responseEntity = getRestTemplate().exchange(url,  HttpMethod.POST, requestEntity, gCK_JSON.class);
        result = responseEntity.getBody();
        // Expects at least one Set-Cookie header; only its first value is kept.
        String sessionKey=responseEntity.getHeaders().get("Set-Cookie").get(0);
        mainInterface.setSessionKey(sessionKey);
		return result;
	}
}

/*
 * Spice request that posts one server call as a form with the fields f (function name) and json
 * (body), sends the session value as a Cookie header, and decodes the reply into the JSON subtype
 * that matches its interface constant. It starts from the RestTemplate shared through
 * RequestManager. If that is still null when loading, it configures its own inherited template
 * with response buffering, a fixed converter list and an interceptor, then hands it back to
 * RequestManager. The three binary image endpoints come back as raw bytes wrapped in MyByteArray.
 */
package de.selvavex.app.network;

import android.app.Activity;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import de.selvavex.app._app.AppConfig;
import de.selvavex.app._app.AppConstants;
import de.selvavex.app.interfaces.JSON;
import de.selvavex.app.json.FileManagerGetCoverByMagazinePublicationIdAsJson_JSON;
import de.selvavex.app.json.FileManagerGetJpegByMagazinePublicationId_JSON;
import de.selvavex.app.json.HotspotGetAllActive_JSON;
import de.selvavex.app.json.HotspotTypeGetAll_JSON;
import de.selvavex.app.json.MagazineCategoryGetAll_JSON;
import de.selvavex.app.json.MagazinePublishedGetAllByHotspotId_JSON;
import de.selvavex.app.json.MagazinePublishedGetAllByIdWithLimit_JSON;
import de.selvavex.app.json.MagazineReadAddToHotspot_JSON;
import de.selvavex.app.json.MyByteArray;
import de.selvavex.app.json.ReaderGetByIdAndEmail_JSON;
import de.selvavex.app.json.ReaderLogout_JSON;
import de.selvavex.app.json.ReaderSetInformationAndAddress_JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.client.BufferingClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class TemplateRequest extends SpringAndroidSpiceRequest<JSON> {
    private String function;
    private String json;
    private String session;
    private Activity activity;
    private AppConstants.SERVER_INTERFACE sinterface;

    private RestTemplate restTemplate;

    public TemplateRequest(Activity activity, String sessionKey, String function, String json, AppConstants.SERVER_INTERFACE sinterface) {
        super(JSON.class);

        this.activity = activity;
        this.function = function;
        this.json = json;
        this.session = sessionKey;
        this.sinterface = sinterface;

        // Taken at construction and possibly null; loadDataFromNetwork fills it in lazily.
        this.restTemplate = RequestManager.INSTANCE.getRestTemplate();
    }

    @Override
    public JSON loadDataFromNetwork() throws Exception {
        JSON json = null;
        // The HTTP headers that will be sent with request.
        String url = AppConfig.SERVER_URL;
        // Every call posts to the same URL; the server chooses the operation from f.
        MultiValueMap<String, Object> multiValueMap = new LinkedMultiValueMap<String, Object>();
        multiValueMap.add("f", this.function);
        multiValueMap.add("json", this.json);

        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        // Set the cookie in the header.
        httpHeaders.add("Cookie", session);
        HttpEntity<MultiValueMap<String, Object>> requestEntity = new org.springframework.http.HttpEntity<MultiValueMap<String, Object>>(
                multiValueMap, httpHeaders);

        // initResttemplate both returns and publishes the template, so only requests that find no
        // shared template pay the setup cost.
        if (restTemplate == null) {
            this.restTemplate = initResttemplate();
        }
        // The constant picks the class Jackson binds the reply to; the request itself is identical
        // for every case.
        switch (sinterface) {
            case HOTSPOTGETALLACTIVE:
                json = restTemplate.postForObject(url, requestEntity, HotspotGetAllActive_JSON.class);
                break;
            case HOTSPOTTYPEGETALL:
                json = restTemplate.postForObject(url, requestEntity, HotspotTypeGetAll_JSON.class);
                break;
            case READERGETBYIDANDEMAIL:
                json = restTemplate.postForObject(url, requestEntity, ReaderGetByIdAndEmail_JSON.class);
                break;
            case READERSETINFORMATIONANDADDRESS:
                json = restTemplate.postForObject(url, requestEntity, ReaderSetInformationAndAddress_JSON.class);
                break;
            case MAGAZINECATEGORYGETALLACTIVE:
                json = restTemplate.postForObject(url, requestEntity, MagazineCategoryGetAll_JSON.class);
                break;
            case MAGAZINEPUBLISHEDGETALLLASTBYHOTSPOTID:
                json = restTemplate.postForObject(url, requestEntity, MagazinePublishedGetAllByHotspotId_JSON.class);
                break;
            case MAGAZINEPUBLISHEDGETALLBYIDWITHLIMIT:
                json = restTemplate.postForObject(url, requestEntity, MagazinePublishedGetAllByIdWithLimit_JSON.class);
                break;
            case MAGAZINEREADADDTOHOTSPOT:
                json = restTemplate.postForObject(url, requestEntity, MagazineReadAddToHotspot_JSON.class);
                break;
            case FILEMANAGERGETCOVERBYMAGAZINEPUBLICATIONIDASJSON:
                json = restTemplate.postForObject(url, requestEntity, FileManagerGetCoverByMagazinePublicationIdAsJson_JSON.class);
                break;
            case FILEMANAGERGETJPEGBYMAGAZINEPUBLICATIONID:
                json = restTemplate.postForObject(url, requestEntity, FileManagerGetJpegByMagazinePublicationId_JSON.class);
                break;

            case FILEMANAGERGETJPEGBYMAGAZINEPUBLICATIONIDASAES:
                // The reply body is kept as raw bytes and wrapped so it still fits the JSON result
                // type.
                byte[] responsimg = restTemplate.postForObject(url, requestEntity, byte[].class);
                json = new MyByteArray(responsimg);
                break;

            case FILEMANAGERGETTHUMBNAILSBYMAGAZINEPUBLICATIONID:
                byte[] thumbnailbyte = restTemplate.postForObject(url, requestEntity, byte[].class);
                json = new MyByteArray(thumbnailbyte);
                break;
            case FILEMANAGERGETCOVERBYMAGAZINEPUBLICATIONIDASAES:
                byte[] thumbnailcoverbyte = restTemplate.postForObject(url, requestEntity, byte[].class);
                json = new MyByteArray(thumbnailcoverbyte);
                break;
            case LOGOUT:
                // Uses the template inherited from the spice request instead of the field, so this
                // case does not depend on the shared one.
                json = getRestTemplate().postForObject(url, requestEntity, ReaderLogout_JSON.class);
                break;
            default:
                // Any interface without its own case is read as the base JSON type.
                json = getRestTemplate().postForObject(url, requestEntity, JSON.class);

                break;
        }

        return json;
    }

    public RestTemplate initResttemplate() {


        // Buffering keeps the response body in memory so it can be read more than once, for
        // example by an interceptor and then by a converter.
        BufferingClientHttpRequestFactory bufferingClientHttpRequestFactory = new BufferingClientHttpRequestFactory(new SimpleClientHttpRequestFactory());

        getRestTemplate().setRequestFactory(bufferingClientHttpRequestFactory);


        List<HttpMessageConverter<?>> list = new ArrayList<HttpMessageConverter<?>>();
        list.add(new FormHttpMessageConverter());
        MappingJacksonHttpMessageConverter messageConverter = new MappingJacksonHttpMessageConverter();
        // Jackson is registered only for text/html, so JSON replies are expected to arrive with
        // that content type.
        messageConverter.setSupportedMediaTypes(Collections.singletonList((MediaType.TEXT_HTML)));
        list.add(messageConverter);
        ByteArrayHttpMessageConverter byteArrayHttpMessageConverter = new ByteArrayHttpMessageConverter();
        // The byte-array and string converters accept any media type and are tried after Jackson,
        // in list order.
        byteArrayHttpMessageConverter.setSupportedMediaTypes(Collections.singletonList(MediaType.ALL));
        list.add(byteArrayHttpMessageConverter);
        StringHttpMessageConverter stringHttpMessageConverter = new StringHttpMessageConverter();
        stringHttpMessageConverter.setSupportedMediaTypes(Collections.singletonList(MediaType.ALL));
        list.add(stringHttpMessageConverter);
        // Clearing first leaves exactly these four converters on the template.
        getRestTemplate().getMessageConverters().clear();
        getRestTemplate().getMessageConverters().addAll(list);

        List<ClientHttpRequestInterceptor> intercept = new ArrayList<ClientHttpRequestInterceptor>();
        intercept.add(new LoggerInterceptor(activity.getApplicationContext()));
        getRestTemplate().setInterceptors(intercept);
        // Publishes the configured template; the field and RequestManager now point to the same
        // instance.
        RequestManager.INSTANCE.setRestTemplate(getRestTemplate());

        return getRestTemplate();
    }
}

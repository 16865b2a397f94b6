/*
 * Asks the server for the device's IP data by posting the form fields f=getIP and an empty json
 * field to AppConfig.SERVER_URL, and maps the reply to IP_JSON. Each loadDataFromNetwork call
 * first rebuilds the request's RestTemplate and only then posts. The rebuild sets a buffering
 * request factory, a fixed converter list and a LoggerInterceptor made from the activity's
 * application context, then hands the template to RequestManager.INSTANCE. The activity given to
 * the constructor must still be non-null when the request runs, or the rebuild fails before any
 * network call.
 */
package de.selvavex.app.network;

import android.app.Activity;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import de.selvavex.app._app.AppConfig;
import de.selvavex.app.json.IP_JSON;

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

public class IP_Request extends SpringAndroidSpiceRequest<IP_JSON> {

    /**
     * Only its application context is used, to build the LoggerInterceptor in initResttemplate.
     */
    Activity activity;
    String string;

    public IP_Request(Activity activity) {
        super(IP_JSON.class);
        this.string = string;

        this.activity = activity;
    }

    @Override
    public IP_JSON loadDataFromNetwork() throws Exception {
        String url = AppConfig.SERVER_URL;
        MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
        // The "getIP" text is what LoggerInterceptor searches the raw body for, so this call goes
        // out unencrypted and its reply is only checked, not decrypted.
        map.add("f", "getIP");
        map.add("json", "");

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<MultiValueMap<String, String>>(map, headers);

        // Must run before postForObject so this very call already passes through the interceptor
        // and the converters chosen below.
        initResttemplate();
        return getRestTemplate().postForObject(url, request, IP_JSON.class);
    }



    /**
     * Each call makes new factory, converter and interceptor instances and replaces the template's
     * existing ones, so settings made on the template elsewhere are lost.
     */
    private void initResttemplate() {
        // Buffering factory lets the response body be read more than once.
        BufferingClientHttpRequestFactory bufferedClientHttpRequestFactory =  new BufferingClientHttpRequestFactory(new SimpleClientHttpRequestFactory());
        // Buffering matters because LoggerInterceptor reads the getIP reply body once to check it
        // parses as JSON and then returns the same response, which the converters must read a
        // second time.
        getRestTemplate().setRequestFactory(bufferedClientHttpRequestFactory);

        List<HttpMessageConverter<?>> mesConv = new ArrayList<HttpMessageConverter<?>>();
        mesConv.add(new FormHttpMessageConverter());
        MappingJacksonHttpMessageConverter messageConverter = new MappingJacksonHttpMessageConverter();
        // Limiting Jackson to text/html means a JSON reply labelled text/html is mapped to
        // IP_JSON, while replies with other content types go on to the converters added later.
        messageConverter.setSupportedMediaTypes(Collections.singletonList(MediaType.TEXT_HTML));
        mesConv.add(messageConverter);
        // To populate response into byte array instead of string/object in case if some binary content(byte[] ) gets returned from the server.
        ByteArrayHttpMessageConverter byteArrayHttpMessageConverter = new ByteArrayHttpMessageConverter() ;
        byteArrayHttpMessageConverter.setSupportedMediaTypes(Collections.singletonList(MediaType.ALL));
        mesConv.add(byteArrayHttpMessageConverter);
        StringHttpMessageConverter stringHttpMessConv = new StringHttpMessageConverter();
        byteArrayHttpMessageConverter.setSupportedMediaTypes(Collections.singletonList(MediaType.ALL));
        mesConv.add(stringHttpMessConv);

        // Clearing first leaves exactly the four converters built above, in list order, which is
        // the order RestTemplate tries them.
        getRestTemplate().getMessageConverters().clear();

        getRestTemplate().getMessageConverters().addAll(mesConv);
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();

        interceptors.add(new LoggerInterceptor(activity.getApplicationContext()));

        getRestTemplate().setInterceptors(interceptors);
        // Called last, so the template stored in RequestManager already carries the interceptor
        // and converters.
        RequestManager.INSTANCE.setRestTemplate(getRestTemplate());
    }

}

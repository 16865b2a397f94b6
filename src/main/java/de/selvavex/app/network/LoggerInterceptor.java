/*
 * Intercepts each call made by a RestTemplate that registers it, chooses a handling path by
 * searching the raw form body for a server function name, and, when AppConfig.DATA_ENCRYPTION is
 * set, encrypts the outgoing body and decrypts the reply. The key comes from shared preferences:
 * "IP" for gCK calls, "GCK" for the reader login, add, password-reset and exists calls, and
 * "EMAIL" for file-manager calls and every other call. When the needed stored value is empty, the
 * original body is sent and the reply is returned unchanged. Decrypted replies are wrapped in
 * MyClientHttpResponse, which takes status and headers from the real response but serves the
 * decrypted text or bytes as its body.
 */
package de.selvavex.app.network;

import android.content.Context;
import android.content.SharedPreferences;

import de.selvavex.app._app.AppConfig;
import de.selvavex.app.crypt.Crypt;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

import timber.log.Timber;

public class LoggerInterceptor implements ClientHttpRequestInterceptor {

    private Context context;
    private static final int THREAD_ID = 10000;
    /**
     * Read inside intercept on every call, so keys stored after this interceptor was built are
     * still picked up.
     */
    private SharedPreferences mPref;

    public LoggerInterceptor(Context context) {
        this.context = context;
        this.mPref = context.getSharedPreferences("de.norlevex.selvavex", Context.MODE_PRIVATE);

    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body,
                                        ClientHttpRequestExecution execution) throws IOException {
        ClientHttpResponse response = null;
        // Built with the platform default charset and used only for substring tests, so the
        // else-if chain below is ordered: the first name found wins, for example a body containing
        // both "gCK" and "readerLogin" takes the gCK path.
        String postData = new String(body);

        showRequestBody(body);


        if (AppConfig.DATA_ENCRYPTION) {
            if(postData.contains("getIP")){
                // The getIP body goes out as is; showResponseBody then reads the reply, so the
                // template must buffer responses for its converters to read the body again.
                response = execution.execute(request, body);
                showResponseBody(response);
            }
            else if (postData.contains("gCK")) {
                // For gCK the request body is not encrypted; only the reply is decrypted, using
                // the stored IP together with the Set-Cookie header.
                String iP = mPref.getString("IP", "");
                if (!iP.equals("")) {
                    ClientHttpResponse temp = execution.execute(request, body);
                    response = showandDecryptResponseBodywithSession(temp, iP);
                } else {
                    Timber.e("IP == null");
                    response = execution.execute(request, body);
                }
            } else if (
                    postData.contains("readerLogin")
                            || postData.contains("readerAdd")
                            || postData.contains("readerPasswordReset")
                            || postData.contains("readerExists") ) {

                // Login-type calls are encrypted into a single cl field with the stored GCK, and
                // the reply's data field is decrypted with that same key.
                String gCK = mPref.getString("GCK", "");
                if (!gCK.equals("")) {
                    ClientHttpResponse temp = execution.execute(request,encryptBodyforLogin(body, gCK));
                    response = showandDecryptResponseBody(temp, gCK);
                } else {
                    Timber.e("GCK == null");
                    response = execution.execute(request, body);
                }

            } else if (postData.contains("fileManagerGetCoverByMagazinePublicationIdAsAes")) {
                String email = mPref.getString("EMAIL", "");
                if (!email.equals("")) {
                    ClientHttpResponse temp = execution.execute(request,encryptBodywith(body,email));
                    response = temp;
                    // With SAVE_IMAGES_ENCRYPTED set, the still-encrypted image bytes go to the
                    // caller unchanged.
                    if (!AppConfig.SAVE_IMAGES_ENCRYPTED) {
                        response = showandDecryptResponseBodyAsByteArray(temp, email);
                    }
                } else
                    response = execution.execute(request, body);
            } else if (postData.contains("fileManagerGetThumbnailsByMagazinePublicationId")) {
                String email = mPref.getString("EMAIL", "");
                if (!email.equals("")) {
                    // For thumbnails only the request is encrypted; the reply is passed through
                    // without decryption.
                    response = execution.execute(request,encryptBodywith(body,email));
                } else
                    response = execution.execute(request, body);
            } else if (postData.contains("fileManagerGetJpegByMagazinePublicationIdAsAes")) {
                String email = mPref.getString("EMAIL", "");
                if (!email.equals("")) {

                    ClientHttpResponse temp= execution.execute(request,encryptBodywith(body,email));
                    response=temp;
                    if (!AppConfig.SAVE_IMAGES_ENCRYPTED) {
                        response = showandDecryptResponseBodyAsByteArray(temp, email);
                    }
                } else {
                    Timber.e("fileManagerGetJpegByMagazinePublicationIdAsAes email=" + email);
                    response = execution.execute(request, body);
                }
            } else {
                // Any function name not matched above lands here: the body is encrypted into a cr
                // field with the stored email, and the reply's data field is decrypted with it.
                String email = mPref.getString("EMAIL", "");
                if (!email.equals("")) {
                    ClientHttpResponse temp = execution.execute(request, encryptBodywith(body,email));
                    response = showandDecryptResponseBody(temp, email);
                } else {
                    response = execution.execute(request, body);
                }
            }

        } else {
            response = execution.execute(request, body);
            // Reading the body here consumes the stream before the response is returned, so the
            // converters can parse it only if the request factory buffers responses.
            String responseBody = IOUtils.toString(response.getBody(), "UTF-8");

        }

        return response;
    }

    // Encrypts the body with the given key and sends it as cl=(encrypted json)
    private byte[] encryptBodyforLogin(byte[] body, String key) {

        // The whole original form body, such as f=readerLogin&json=..., becomes the cl value, so
        // the function name itself travels inside the encrypted text. Each '+' in it is then
        // replaced with %2B, because a literal plus in a form-urlencoded body decodes to a space
        // on the server.
        String encryptedBody = "cl=" + Crypt.Encrypt(new String(body), key);
        encryptedBody = encryptedBody.replaceAll("\\+", "%2B");
        return encryptedBody.getBytes(Charset.forName("UTF-8"));
    }

    // Encrypts the body with the given key and sends it as cr=(encrypted json)
    private byte[] encryptBodywith(byte[] body, String email) {

        // Same scheme as encryptBodyforLogin but under the field name cr, with the stored email
        // string as the key.
        String encryptedBody = "cr=" + Crypt.Encrypt(new String(body), email);
        encryptedBody = encryptedBody.replaceAll("\\+", "%2B");
        return encryptedBody.getBytes(Charset.forName("UTF-8"));
    }

    private void showRequestBody(byte[] body) {
        // Logs only the byte count, so no form content reaches the log.
        Timber.i("Request Body: %d bytes", body.length);
    }

    /**
     * Reads the whole reply as UTF-8 JSON and takes its "data" string. If decryption throws, data
     * keeps the encrypted text and the wrapper serves that. A reply that isn't JSON, has no data
     * field or has a non-string data value ends in the outer catch, which returns the original
     * response with its body stream already read.
     */
    private ClientHttpResponse showandDecryptResponseBody(ClientHttpResponse response, String key){
        try {

            Timber.i("Response Headers: " + response.getHeaders());

            String responseBody = IOUtils.toString(response.getBody(), "UTF-8");
            JSONObject json = new JSONObject(responseBody);
            String data = (String) json.get("data");
            String decryptedString = "";
            if (key != "") {
                try {
                    data = Crypt.Decrypt(data, key);
                    decryptedString = data;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Timber.i("Response Body decrypted: " + decryptedString);
            }
            return new MyClientHttpResponse(response, data);

        } catch (Exception e) {
            Timber.e("Exception: show Response Body");
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Treats the whole reply as raw bytes rather than JSON. If Crypt.DecryptByteA throws,
     * decryptedbyteArray stays null, and the wrapper's getBody then returns null.
     */
    private ClientHttpResponse showandDecryptResponseBodyAsByteArray(ClientHttpResponse response, String email){
        try {

            byte[] byteArray = IOUtils.toByteArray(response.getBody());
            byte[] decryptedbyteArray = null;
            if (email != "")
                try {
                    decryptedbyteArray = Crypt.DecryptByteA(byteArray, email);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            return new MyClientHttpResponse(response, decryptedbyteArray);

        } catch (Exception e) {
            Timber.e("Exception: show Response Body");
            e.printStackTrace();
        }
        return response;
    }

    private ClientHttpResponse showandDecryptResponseBodywithSession(ClientHttpResponse response, String IP){
        // Runs outside the try, so a reply without a Set-Cookie header makes get return null, and
        // the exception leaves intercept instead of falling back to the raw response.
        String header = response.getHeaders().get("Set-Cookie").get(0) ;
        try {
            String responseBody = IOUtils.toString(response.getBody(), "UTF-8");
            JSONObject json = new JSONObject(responseBody);
            String data = (String) json.get("data");
            String decryptedString = "";
            try {
                // If this throws, decryptedString stays empty and the wrapper serves an empty
                // body, unlike showandDecryptResponseBody, which serves the encrypted data.
                decryptedString = Crypt.decryptKey(data, header, IP);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return new MyClientHttpResponse(response, decryptedString);

        } catch (Exception e) {
            e.printStackTrace();
            Timber.e("Exception");
        }
        return response;
    }

    /**
     * Only checks that the body parses as JSON and logs a failure; the parsed object is discarded
     * and the stream is consumed.
     */
    private void showResponseBody(ClientHttpResponse response) {
        try {

            String responseBody = IOUtils.toString(response.getBody(), "UTF-8");
            JSONObject json = new JSONObject(responseBody);

        } catch (Exception e) {
            Timber.e("Exception: show Response Body");
            e.printStackTrace();
        }
    }

    /**
     * Status, headers and close are delegated to the wrapped response; only the body is replaced.
     * As an inner class, each instance holds a reference to its LoggerInterceptor.
     */
    public class MyClientHttpResponse implements ClientHttpResponse {

        private ClientHttpResponse clientHttpResponse;
        /**
         * Each constructor sets just one of these two fields; getBody prefers the string when both
         * are set.
         */
        private String decrypted = null;
        private byte[] decryptedByte = null;

        public MyClientHttpResponse(ClientHttpResponse clientHttpResponse, String decrypted) {
            this.clientHttpResponse = clientHttpResponse;
            this.decrypted = decrypted;
        }
        public MyClientHttpResponse(ClientHttpResponse clientHttpResponse, byte[]decryptedByte) {
            this.clientHttpResponse = clientHttpResponse;
            this.decryptedByte = decryptedByte;
        }

        @Override
        public HttpStatus getStatusCode() throws IOException {
            return clientHttpResponse.getStatusCode();
        }

        @Override
        public int getRawStatusCode() throws IOException {
            return clientHttpResponse.getRawStatusCode();
        }

        @Override
        public String getStatusText() throws IOException {
            return clientHttpResponse.getStatusText();
        }

        @Override
        public void close() {
            clientHttpResponse.close();
        }

        @Override
        public InputStream getBody() throws IOException {

            // Each call makes a new stream over the same data, so the body can be read any number
            // of times, unlike the wrapped network stream.
            if (decrypted != null)
                return new ByteArrayInputStream(decrypted.getBytes("UTF-8"));
            else if(decryptedByte!=null)
                return new ByteArrayInputStream(decryptedByte);
            Timber.e("Error in getBody()");
            return null;
        }



        @Override
        public HttpHeaders getHeaders() {
            // These are the original reply's headers, so converters choose by the Content-Type of
            // the encrypted reply, not of the decrypted body.
            return clientHttpResponse.getHeaders();
        }

    }
}

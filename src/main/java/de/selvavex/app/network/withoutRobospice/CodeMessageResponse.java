/*
 * Lets Gson read an error reply and expose only its numeric code. The message key is not mapped
 * and is dropped.
 */
package de.selvavex.app.network.withoutRobospice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson envelope of an error reply: {"response":{"code":1062,"message":...}}.
 */
public class CodeMessageResponse {

    /**
     * Null when the reply has no response key.
     */
    @SerializedName("response")
    @Expose
    private CodeMessage codeMessage;

    public CodeMessage getCodeMessage() {
        return codeMessage;
    }

    public static class CodeMessage {

        @SerializedName("code")
        @Expose
        private int code;

        /**
         * Returns 0 when response has no code, so 0 cannot be told apart from a missing code.
         */
        public int getCode() {
            return code;
        }
    }
}

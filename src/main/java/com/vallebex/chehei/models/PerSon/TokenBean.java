/*
 * Maps the insurance service token reply into a status, a message and data holding the access
 * token.
 */
package com.vallebex.chehei.models.PerSon;

/**
 * Reply of the insurance service token request.
 */
public class TokenBean {
    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the reply has no token, so check both data and this value before use.
         */
        private String accessToken;

        public String getAccessToken() {
            return accessToken;
        }
    }
}

// Stand-in for the Facebook SDK: an access token and the current (process-wide) token.
package com.facebook;

import java.util.Date;

public class AccessToken {
    /**
     * Held only in memory here; the SDK also persists the current token across app launches.
     */
    private static AccessToken current;

    private final String token;
    private final Date expires;

    public AccessToken(String token, Date expires) {
        this.token = token;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return expires != null && !new Date().before(expires);
    }
}

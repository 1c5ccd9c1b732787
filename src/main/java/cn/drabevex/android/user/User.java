package cn.drabevex.android.user;

/**
 * The signed-in user as the backend's token login returns it.
 */
public class User {
    /**
     * Filled from the backend's JSON by Gson; there are no setters.
     */
    private String userId;
    private String token;
    /** Set by the backend only, for a paid VIP. */
    private boolean vip;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public boolean isVip() {
        return vip;
    }
}

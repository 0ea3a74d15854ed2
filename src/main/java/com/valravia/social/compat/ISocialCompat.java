package com.valravia.social.compat;

/**
 * What the social module asks of the app that hosts it.
 */
public interface ISocialCompat {

    /** The user's city and position. */
    class Location {
        public String cityId;
        public String cityName;
        public double latitude;
        public double longitude;
    }

    /** Answer of a social request; requestId tells which request failed. */
    interface SocialCallback<T> {
        void onSuccess(T response);

        void onFailed(int requestId, String message);
    }
}

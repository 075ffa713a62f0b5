package com.drarivia.user.logistics;

/**
 * Parcel tracking query. SelectLogisticsActivity only creates one and asks it nothing.
 */
public class KdniaoTrackQueryAPI {
}

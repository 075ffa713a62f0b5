/*
 * Tracks the device position through the Android LocationManager and keeps the latest fix as
 * coordinates, a fix timestamp and a formatted text. requestUpdates picks the best enabled
 * provider for fine accuracy at low power, seeds the state from that provider's last known
 * location, then registers the listener; every later callback goes through updateLocation.
 * Disabling the provider clears the text and unregisters the listener, and enabling one registers
 * again. Callers check hasProvider first and compare getLastFixTime with the clock to judge how
 * fresh getLocationText is.
 */
package cn.jpush.android.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import cn.jpush.android.util.Logger;

public final class GpsLocator {
	  /**
	   * Key for decode; its length must stay 5 to match the index % 5 there.
	   */
	  private static final int[] STRING_KEY = {56, 95, 66, 121, 121};
	  /**
	   * Decoded once at class load: index 0 is the format pattern for the location text, 1 to 3
	   * are the provider names hasProvider checks, and 4 is the system service name the
	   * constructor asks for.
	   */
	  private static final String[] strings = {
	      decode("", STRING_KEY),
	      decode("", STRING_KEY),
	      decode("", STRING_KEY),
	      decode("", STRING_KEY),
	      decode("", STRING_KEY)
	  };
	  private Context context;
	  private LocationManager locationManager;
	  public double latitude;
	  public double longitude;
	  /**
	   * Wall-clock milliseconds of the last successful update; stays 0 until a fix arrives.
	   */
	  private long lastFixTime;
	  private Location lastLocation;
	  /**
	   * Null before the first update, empty after a null location, a failure or a disabled
	   * provider.
	   */
	  private String locationText;
	  public GpsLocator(Context context) {
	    this.context = context;
	    locationManager = (LocationManager) context
	        .getSystemService(strings[4]);
	  }

	  // XORs each character with the key entry for its position
	  private static String decode(String encoded, int[] key) {
	    char[] chars = encoded.toCharArray();
	    int index = 0;
	    do {
	      // XOR with the same key undoes itself, so decoding a decoded string restores it; the key
	      // wraps, so the sixth character uses key[0] again.
	      chars[index] = (char) (chars[index] ^ key[index % 5]);
	      index++;
	    } while (index < chars.length);
	    return new String(chars).intern();
	  }

	  /**
	   * A null location goes straight to clearing the text and keeps the previous coordinates and
	   * fix time; a formatting exception reaches the same clearing step after the coordinates and
	   * time may already have changed.
	   */
	  private void updateLocation(Location location) {
		    if (location != null) {
		      try {
		        latitude = location.getLatitude();
		        longitude = location.getLongitude();
		        lastFixTime = System.currentTimeMillis();
		        locationText = String.format(strings[0],
		            latitude, longitude, location.getAltitude(),
		            location.getBearing(), location.getAccuracy());
		        // Skips the clearing step so the fresh text survives.
		        return;
		      } catch (Exception e) {
		        e.getMessage();
		        Logger.error();
		      }
		    }
		    locationText = "";
		  }
	  /**
	   * One listener instance is both registered and removed, so removeUpdates cancels exactly
	   * what requestUpdates added.
	   */
	  private final LocationListener listener = new LocationListener() {

		    @Override
		    public final void onLocationChanged(Location location) {
		      updateLocation(location);

		    }

		    @Override
		    public final void onProviderDisabled(
		        String provider) {
		      updateLocation(null);
		      removeUpdates();
		    }

		    @Override
		    public final void onProviderEnabled(String provider) {
		      // May pick a different provider than before, since the best enabled one is chosen
		      // again.
		      requestUpdates();
		    }

		    @Override
		    public final void onStatusChanged(String provider,
		        int status, Bundle extras) {

		    }

		  };
		  /**
		   * Short-circuits at the first enabled provider; a missing manager or a security or
		   * argument exception yields false.
		   */
		  public final boolean hasProvider() {
			    try {
			      return locationManager != null ?

			          (locationManager
			              .isProviderEnabled(strings[3])
			              || locationManager
			                  .isProviderEnabled(strings[2]) || locationManager
			              .isProviderEnabled(strings[1]))
			          : false;
			    } catch (SecurityException e) {
			      Logger.warn();
			      return false;
			    } catch (IllegalArgumentException e) {
			      Logger.warn();
			      return false;
			    }
			  }
		  public final void requestUpdates() {
			    try {
			      Criteria criteria = new Criteria();
			      criteria.setAccuracy(Criteria.ACCURACY_FINE);
			      criteria.setAltitudeRequired(false);
			      criteria.setBearingRequired(false);
			      criteria.setCostAllowed(true);
			      criteria.setPowerRequirement(Criteria.POWER_LOW);
			      // With enabledOnly true this returns null when nothing suitable is enabled, and
			      // then nothing is registered.
			      String provider = this.locationManager
			          .getBestProvider(criteria, true);
			      if (provider != null) {
			        lastLocation = this.locationManager
			            .getLastKnownLocation(provider);
			        // Seeding from the last known location gives getLocationText a value before
			        // the first callback.
			        if (lastLocation != null) {
			          updateLocation(lastLocation);
			        }
			        // Updates arrive at most every 2000 ms and only after 10 m of movement.
			        this.locationManager.requestLocationUpdates(provider, 2000L,
			            10.0F, this.listener);
			      }
			    } catch (SecurityException e) {
			      Logger.warn();
			    } catch (Exception e) {
			      Logger.warn();
			    }

			  }
		  public final void removeUpdates() {
			    try {
			      LocationListener l = listener;
			      if (l != null) locationManager.removeUpdates(l);
			      else Logger.warn();
			    } catch (Exception e) {
			      e.printStackTrace();
			    }
			  }
		  public final String getLocationText() {
			    return locationText;
			  }
		  public final long getLastFixTime() {
			    return lastFixTime;
			  }

}

/*
 * Preference-screen activity that runs only the base setup, adding no preferences.
 */
package com.drarivia.user.alarm;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class MyPreferenceAcitvity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}

/*
 * Asks the Android runtime for groups of dangerous permissions, on behalf of either an activity or
 * a fragment, and later checks the grant results that come back. Each group is a public String
 * array paired with an int request code. Each request method first checks the group against the
 * current grants. It returns true when nothing needs asking; otherwise it starts a system request
 * and returns false. The answer arrives later in the caller's onRequestPermissionsResult under the
 * same code, where verifyPermissions tests the int results.
 */
package com.drarivia.user.android.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

/**
 * All members are static, so the class keeps no per-instance state and every caller in the process
 * shares the same arrays and codes.
 */
public class AndroidPermission {
    /**
     * Each REQUEST_ array is passed whole to requestPermissions, and its paired code comes back
     * unchanged in onRequestPermissionsResult. A callback can therefore tell the groups apart by
     * code alone. The nine codes run from 1 to 9 and must stay distinct for that to work.
     */
    public static String[] REQUEST_CAMERA = {Manifest.permission.CAMERA};
    public static int CAMERAPERMISSIONS = 1;

    /**
     * Read and write are requested together under code 2, and both storage request methods test
     * exactly these two names.
     */
    public static String[] REQUEST_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static int STORAGEPERMISSIONS = 2;

    public static String[] REQUEST_MICROPHONE = {Manifest.permission.RECORD_AUDIO};
    public static int MICROPHONEPERMISSIONS = 3;

    public static String[] REQUEST_CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    public static int CALENDARPERMISSIONS = 4;

    /**
     * This group also holds WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE, so one request with code
     * 5 can prompt for storage and phone state as well as location.
     */
    public static String[] REQUEST_LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    public static int LOCATIONPERMISSIONS = 5;

    /**
     * Seven permissions share code 6, so a callback for this code carries seven grant results, in
     * this array's order.
     */
    public static String[] REQUEST_PHONE = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.USE_SIP,
            Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.ADD_VOICEMAIL};
    public static int PHONEPERMISSIONS = 6;

    /**
     * The check methods test these three in another order, but the grant results for code 7 follow
     * this array's order.
     */
    public static String[] REQUEST_CONTACTS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS};
    public static int CONTACTSPERRMISSIONS = 7;

    /**
     * The trailing comma still leaves a one-element array, so a code 8 callback has a single
     * result.
     */
    public static String[] REQUEST_SENSORS = {Manifest.permission.BODY_SENSORS,};
    public static int SENSORSPERRMISSIONS = 8;


    /**
     * A callback with code 9 carries five results, one per entry here and in this order.
     */
    public static String[] REQUEST_SMS = {Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_WAP_PUSH,
            Manifest.permission.RECEIVE_MMS};
    public static int SMSPERRMISSIONS = 9;

    //method to ask for camera related permissions
    public static boolean requestCameraPermissions(Activity act) {
        // A false return means a request has just been started, not that access was denied, so the
        // caller must wait for the code 1 callback. Example: with CAMERA not granted, this calls
        // requestPermissions(act, {CAMERA}, 1) and returns false. After the user allows it, a
        // later call returns true at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(act, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            ActivityCompat.requestPermissions(act, REQUEST_CAMERA, CAMERAPERMISSIONS);
            return false;
        } else {
            // Below API 23, permissions declared in the manifest are granted at install time, so
            // this branch neither checks nor prompts.
            return true;
        }
    }
    //method to ask for camera related permissions for fragment
    public static boolean requestCameraPermissionsForFragment(Activity act,Fragment fragment) {
        // The grant check only needs a Context, so act serves for it. The request goes through the
        // fragment so that the result reaches the fragment's own onRequestPermissionsResult
        // instead of the activity's. The fragment must be attached to a host at this point, or the
        // androidx Fragment.requestPermissions call throws.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(act, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            fragment.requestPermissions(REQUEST_CAMERA, CAMERAPERMISSIONS);
            return false;
        } else {
            return true;
        }
    }

    //method to ask for storage related permissions
    public static boolean requestStoragePermissions(Activity act) {

        if (Build.VERSION.SDK_INT >= 23) {
            // This check is written in negated form with ||, so a gap in either permission
            // triggers the request. Example: READ granted and WRITE not gives false then true, so
            // both names are requested again with code 2 and the method returns false.
            if (ActivityCompat.checkSelfPermission(act, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(act, REQUEST_STORAGE, STORAGEPERMISSIONS);
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    //method to ask for storage related permissions for fragment
    public static boolean requestStoragePermissionsForFragment(Activity act,Fragment fragment) {
        if (Build.VERSION.SDK_INT >= 23) {
            // Same test as the activity version, but the code 2 result is delivered to the
            // fragment's callback, not to act.
            if (ActivityCompat.checkSelfPermission(act, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(REQUEST_STORAGE, STORAGEPERMISSIONS);
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    //method to ask for microphone related permissions
    public static boolean requestMicrophonePermissions(Activity act) {
        if (Build.VERSION.SDK_INT >= 23) {
            // RECORD_AUDIO alone forms the group, so the code 3 callback has one entry in
            // grantResults.
            if (ActivityCompat.checkSelfPermission(act, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            ActivityCompat.requestPermissions(act, REQUEST_MICROPHONE, MICROPHONEPERMISSIONS);
            return false;
        } else {
            return true;
        }
    }

    //method to ask for microphone related permissions for fragment
    public static boolean requestMicrophonePermissionsForFragment(Activity act,Fragment fragment) {
        if (Build.VERSION.SDK_INT >= 23) {
            // act is used only for the check; the code 3 result goes to the fragment.
            if (ActivityCompat.checkSelfPermission(act, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            fragment.requestPermissions(REQUEST_MICROPHONE, MICROPHONEPERMISSIONS);
            return false;
        } else {
            return true;
        }
    }

    //method to ask for calendar related permissions
    public static boolean requestCalendarPermissions(Activity act) {
        if (Build.VERSION.SDK_INT >= 23) {
            // True only when both calendar permissions are already granted. Otherwise they are
            // requested.
            if (ActivityCompat.checkSelfPermission(act, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(act, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(act, REQUEST_CALENDAR, CALENDARPERMISSIONS);
                return false;
            }
        } else {
            return true;
        }
    }
    //method to ask for calendar related permissions for fragment
    public static boolean requestCalendarPermissionsForFragment(Activity act,Fragment fragment) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(act, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(act, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Code 4 is routed to the fragment, so the host activity's callback does not see
                // this result.
                fragment.requestPermissions(REQUEST_CALENDAR, CALENDARPERMISSIONS);
                return false;
            }
        } else {
            return true;
        }
    }
    //method to ask for location related permissions
    public static boolean requestLocationPermissions(Activity act) {
        if (Build.VERSION.SDK_INT >= 23) {
            // True only when all four permissions are already granted. Otherwise the dialog is
            // shown.
            if (ActivityCompat.checkSelfPermission(act, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(act, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(act, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // The whole four-element array goes out even if only one entry is missing. The
                // code 5 callback then holds four results, including the storage and phone-state
                // ones.
                ActivityCompat.requestPermissions(act, REQUEST_LOCATION, LOCATIONPERMISSIONS);
                return false;
            }
        } else {
            return true;
        }
    }
    //method to ask for location related permissions for fragment
    public static boolean requestLocationPermissionsForFragment(Activity act,Fragment fragment) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(act, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(act, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(act, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Same four-permission rule as the activity version, with the result delivered to
                // the fragment.
                fragment.requestPermissions(REQUEST_LOCATION, LOCATIONPERMISSIONS);
                return false;
            }
        } else {
            return true;
        }
    }

    //method to ask for phone related permissions
    public static boolean requestPhonePermissions(Activity act) {
        if (Build.VERSION.SDK_INT >= 23) {
            // The grant checks cover the same seven permissions as REQUEST_PHONE, in a
            // different order. Keep both lists in step when adding or removing one.
            if (ActivityCompat.checkSelfPermission(act, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(act, Manifest.permission.USE_SIP) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(act, Manifest.permission.PROCESS_OUTGOING_CALLS) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(act, Manifest.permission.ADD_VOICEMAIL) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(act, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(act, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(act, Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // All seven entries are passed with code 6 even when only one check failed. The
                // callback therefore reports every entry, including ones that were already
                // granted.
                ActivityCompat.requestPermissions(act, REQUEST_PHONE, PHONEPERMISSIONS);
                return false;
            }
        } else {
            return true;
        }
    }
    //method to ask for phone related permissions for fragment
    public static boolean requestPhonePermissionsForFragment(Activity act,Fragment fragment) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(act, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(act, Manifest.permission.USE_SIP) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(act, Manifest.permission.PROCESS_OUTGOING_CALLS) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(act, Manifest.permission.ADD_VOICEMAIL) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(act, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(act, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(act, Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                fragment.requestPermissions(REQUEST_PHONE, PHONEPERMISSIONS);
                return false;
            }
        } else {
            return true;
        }
    }

    //method to ask for contacts related permissions
    public static boolean requestContactsPermissions(Activity act) {
        if (Build.VERSION.SDK_INT >= 23) {
            // All three must be granted. Example: with READ_CONTACTS and GET_ACCOUNTS granted but
            // WRITE_CONTACTS missing, the third test fails, so code 7 is requested and false is
            // returned.
            if (ActivityCompat.checkSelfPermission(act, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(act, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(act, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(act, REQUEST_CONTACTS, CONTACTSPERRMISSIONS);
                return false;
            }
        } else {
            return true;
        }
    }

    //method to ask for contacts related permissions for fragment
    public static boolean requestContactsPermissionsForFragment(Activity act,Fragment fragment) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(act, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(act, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(act, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // The code 7 result is sent to the fragment's callback with three entries in
                // REQUEST_CONTACTS order.
                fragment.requestPermissions(REQUEST_CONTACTS, CONTACTSPERRMISSIONS);
                return false;
            }
        } else {
            return true;
        }
    }

    //method to ask for sensors related permissions
    public static boolean requestSensorsPermissions(Activity act) {
        if (Build.VERSION.SDK_INT >= 23) {
            // BODY_SENSORS alone decides the result; a miss requests it under code 8.
            if (ActivityCompat.checkSelfPermission(act, Manifest.permission.BODY_SENSORS) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(act, REQUEST_SENSORS, SENSORSPERRMISSIONS);
                return false;
            }
        } else {
            return true;
        }
    }

    //method to ask for sensors related permissions for fragment
    public static boolean requestSensorsPermissionsForFragment(Activity act,Fragment fragment) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(act, Manifest.permission.BODY_SENSORS) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Routes the single-entry code 8 request through the fragment so that its callback
                // receives it.
                fragment.requestPermissions(REQUEST_SENSORS, SENSORSPERRMISSIONS);
                return false;
            }
        } else {
            return true;
        }
    }

    //method to ask for SMS related permissions
    public static boolean requestSmsPermissions(Activity act) {
        if (Build.VERSION.SDK_INT >= 23) {
            // These five checks mirror REQUEST_SMS. A permission added to the array but not here
            // is still requested, yet its denial never stops this method from returning true.
            if (ActivityCompat.checkSelfPermission(act, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(act, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(act, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(act, Manifest.permission.RECEIVE_WAP_PUSH) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(act, Manifest.permission.RECEIVE_MMS) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // The request sends all five SMS names with code 9, whichever check failed.
                ActivityCompat.requestPermissions(act, REQUEST_SMS, SMSPERRMISSIONS);
                return false;
            }
        } else {
            return true;
        }
    }

    //method to ask for SMS related permissions for fragment
    public static boolean requestSmsPermissionsForFragment(Activity act,Fragment fragment) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(act, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(act, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(act, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(act, Manifest.permission.RECEIVE_WAP_PUSH) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(act, Manifest.permission.RECEIVE_MMS) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Same five checks as the activity version; the code 9 result reaches the fragment
                // rather than act.
                fragment.requestPermissions(REQUEST_SMS, SMSPERRMISSIONS);
                return false;
            }
        } else {
            return true;
        }
    }

    //method to verify permission
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            // An empty array returns false rather than true. Android can deliver an empty result
            // when the request interaction is cancelled, and this treats that as not granted.
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1. Example: for storage, {0, -1}
            // passes the first entry and returns false on the second, while {0, 0} finishes the
            // loop. No result is matched to its permission name, so any single denial fails the
            // whole group.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // Reached only when the array has at least one entry and every entry equals
        // PERMISSION_GRANTED.
        return true;
    }


}

/*
 * Routes incoming broadcast intents by their action string, and takes every action name, extra key
 * and message text from the static table z, which the static initializer fills before onReceive
 * can run. onReceive drops a null intent, then goes on only when cn.jpush.android.b_2.a accepts
 * the application context and the action is non-null. The action then picks one branch: two
 * branches read the intent's data string, one opens a viewer for a serialized object's file, one
 * builds an object from extras, one shows a toast or forwards the extras as a new broadcast, and
 * one tracks network state. The branches are tested in order with equals, startsWith or
 * equalsIgnoreCase, so an action that matches an earlier test never reaches a later one. The only
 * shared state written here is the static flag b_2.b, set by the network branch.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.a.i;
import cn.jpush.android.util.ac;
import cn.jpush.android.util.l;
import cn.jpush.android.util.t;

import java.io.File;

public class PushReceiver extends BroadcastReceiver
{
    /**
     * Static, so one value is shared by every receiver instance; the static initializer sets it to
     * null in the same step that publishes the finished table z.
     */
    public static cn.jpush.android.data.c a;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String str;
        boolean connected = true;
        // A null intent ends handling after the t.d call, so no branch below needs its own null
        // check on intent.
        if (intent == null) {
            t.d(z[37], z[2]);
        } else {
        		try {
        			// A NullPointerException while reading or logging the action ends handling at
        			// once, before the gate below is checked.
        			str = intent.getAction();
        			t.b(z[37], z[13] + str);
        		} catch (NullPointerException e) {
        			t.d(z[37], z[30]);
        			return;
        		}
        		
            // Every branch sits behind this gate, so if cn.jpush.android.b_2.a rejects the
            // application context, no action is handled at all. Note that three different classes
            // named b_2 appear in this method and are told apart only by package:
            // cn.jpush.android.b_2 here, cn.jpush.android.util.b_2 below, and the unqualified b_2,
            // which resolves to this package's own class.
            if (cn.jpush.android.b_2.a(context.getApplicationContext()) && str != null) {
                String dataString;
                String parseMsgInfo[];
                String pkgName;
                String msgId;
                if (str.equals(z[27])) {
                    l.c(context);
                    // Runs l.c first and then passes the fixed value 500 to ServiceInterface.c;
                    // this branch reads nothing from the intent beyond its action.
                    ServiceInterface.c(context, 500);
                } else if (str.equals(z[41])) {
                    dataString = intent.getDataString();
                    // The data string must be non-null, longer than 8 characters after trimming,
                    // and start with z[29]; otherwise the branch stops after one t.d call and
                    // makes no other call.
                    if (dataString == null) {
                        t.d(z[37], str + z[11]);
                    } else if (dataString.trim().length() <= 8 || !dataString.startsWith(z[29])) {
                        t.d(z[37], z[9] + dataString);
                    } else {
                        // Drops the first eight characters of the untrimmed string. For example, a
                        // 12-character data string that passes the check above yields its last 4
                        // characters as registrationID.
                        String registrationID = dataString.substring(8);
                        // The lookup result is read here, before i.a and ServiceInterface.b run,
                        // and only that result is processed inside the try block below.
                        String parseMsgInfo1 = cn.jpush.android.data.b_2.a(context, registrationID);
                        i.a(context, e.a(registrationID));
                        ServiceInterface.b(context.getApplicationContext(), registrationID);
                        try {
                            if (!TextUtils.isEmpty(parseMsgInfo1)) {
                                // Element 0 is always used. Elements 1 and 2 fall back to empty
                                // strings when the array is shorter, so a one-element result still
                                // reaches the calls below without an index error.
                                parseMsgInfo = parseMsgInfo1.split("");
                                if (parseMsgInfo.length > 0) {
                                    String msgId2 = parseMsgInfo[0];
                                    i.a(msgId2, 1002, context);
                                    String app_key = parseMsgInfo.length >= 2 ? parseMsgInfo[1] : "";
                                    String pkgName2 = parseMsgInfo.length >= 3 ? parseMsgInfo[2] : "";
                                    t.e();
                                    // i.a gets code 1100 only when app_key differs from z[21] and
                                    // cn.jpush.android.util.b_2.a returns false for this
                                    // registrationID and app_key. Code 1002 is reported above
                                    // whatever the outcome.
                                    if (!app_key.equals(z[21]) && !cn.jpush.android.util.b_2.a(context, registrationID, app_key)) {
                                        t.b();
                                        i.a(msgId2, 1100, context);
                                    }
                                    // Passes pkgName2, unless ac.a reports true for it; in that
                                    // case msgId2 is passed instead.
                                    cn.jpush.android.api.f.a(context, ac.a(pkgName2) ? msgId2 : pkgName2);
                                }
                            }
                        } catch (Exception e2) {
                            // Any exception while the lookup result is processed is swallowed
                            // after t.e. The i.a and ServiceInterface.b calls made before the try
                            // block have already run and are not undone.
                            Exception exception = e2;
                            exception.getMessage();
                            t.e();
                        }
                    }
                } else if (str.equals(z[24])) {
                    dataString = intent.getDataString();
                    if (dataString == null) {
                        t.d(z[37], str + z[11]);
                    } else if (dataString.trim().length() <= 8 || !dataString.startsWith(z[29])) {
                        t.d(z[37], z[9] + dataString);
                    } else {
                        // Same data-string checks and eight-character cut as the branch above.
                        // This branch passes e.b rather than e.a, though, and does no
                        // cn.jpush.android.data.b_2 lookup.
                        String registrationID2 = dataString.substring(8);
                        i.a(context, e.b(registrationID2));
                        ServiceInterface.b(context.getApplicationContext(), registrationID2);
                    }
                } else if (str.equals(z[46])) {
                    ServiceInterface.b(context);
                } else if (str.equals(z[45])) {
                    // Reads a serialized extra. The branch does nothing if the extra is absent or
                    // if its a() returns false.
                    cn.jpush.android.data.c a2 = (cn.jpush.android.data.c) intent.getSerializableExtra(z[18]);
                    if (a2 != null && a2.a()) {
                        i.a(a2.c_3, 1015, context);
                        // The object is cast to cn.jpush.android.data.g here; its P field gives
                        // the file path that the viewer intent below points at.
                        cn.jpush.android.data.g gVar = (cn.jpush.android.data.g) a2;
                        Intent intent2 = new Intent();
                        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK. A receiver's context is not
                        // an Activity, and starting an activity from such a context without this
                        // flag throws at runtime.
                        intent2.addFlags(268435456);
                        intent2.setAction(z[7]);
                        intent2.setDataAndType(Uri.fromFile(new File(gVar.P)), z[20]);
                        context.startActivity(intent2);
                    }
                } else if (str.startsWith(z[39])) {
                    // A missing extra counts as mode 0. Only mode 0 goes through the two checks
                    // below, and any other mode goes straight to reading the message extras.
                    int currentMode = intent.getIntExtra(z[38], 0);
                    t.b();
                    if (currentMode == 0) {
                        // In mode 0, handling stops if ServiceInterface.e returns true, and also
                        // if cn.jpush.android.util.b_2.o returns false; both exits call t.c first.
                        if (ServiceInterface.e(context)) {
                            t.c();
                            return;
                        } else if (!cn.jpush.android.util.b_2.o(context)) {
                            t.c();
                            return;
                        }
                    }
                    String msgid = intent.getStringExtra(z[31]);
                    if (ac.a(msgid)) {
                        t.d(z[37], z[1]);
                        return;
                    }
                    String msg_content = intent.getStringExtra(z[14]);
                    // Builds an object from four string extras, which may each be null when
                    // absent. A null result stops the branch before anything is shown or aborted.
                    cn.jpush.android.data.a_2 notificationCBShowCache = cn.jpush.android.a.g.a(context, msgid, intent.getStringExtra(z[32]), msg_content, intent.getStringExtra(z[48]));
                    if (notificationCBShowCache == null) {
                        t.d();
                        return;
                    }
                    // Sets h_3 to true before passing the object to cn.jpush.android.a.g.a, so the
                    // call gets the object with that flag already set.
                    notificationCBShowCache.h_3 = true;
                    cn.jpush.android.a.g.a(context, notificationCBShowCache);
                    // Runs only after a successful hand-off. For an ordered broadcast, it keeps
                    // lower-priority receivers from getting this intent.
                    abortBroadcast();
                } else if (str.startsWith(z[33])) {
                    // A true boolean extra selects toast display; when the extra is false or
                    // absent, the intent is forwarded as a new broadcast instead.
                    if (intent.getBooleanExtra(z[17], false)) {
                        msgId = intent.getStringExtra(z[25]);
                        // The default of -1 means that a missing extra gives a plain toast. Any
                        // other value gives the multi-colour toast below, but only when ac.a
                        // reports false for msgId.
                        int i = intent.getIntExtra(z[36], -1);
                        if (i == -1) {
                            pkgName = intent.getStringExtra(z[40]);
                            // The duration argument 1 is Toast.LENGTH_LONG. The toast is made with
                            // msgId as its text, and that text is replaced by pkgName when ac.a
                            // reports false for pkgName.
                            Toast show = Toast.makeText(context, msgId, 1);
                            View view = show.getView();
                            // Restyles the toast only when its view is a LinearLayout whose first
                            // child is a TextView. A null or differently built view fails the
                            // instanceof checks, and the toast is then shown unstyled.
                            if (view instanceof LinearLayout) {
                                view = ((LinearLayout) view).getChildAt(0);
                                if (view instanceof TextView) {
                                    TextView textView = (TextView) view;
                                    if (!ac.a(pkgName)) {
                                        textView.setText(pkgName);
                                    }
                                    textView.setTextSize(13.0f);
                                }
                            }
                            show.show();
                        } else if (!ac.a(msgId)) {
                            StringBuilder stringBuilder;
                            CharSequence charSequence = z[5];
                            CharSequence charSequence2 = z[44];
                            CharSequence charSequence3 = z[23];
                            CharSequence charSequence4 = z[34];
                            // Values 1 and 2 each swap in their own second and fourth segments.
                            // Any other value, including 0, keeps the defaults set above.
                            switch (i) {
                                case 1:
                                    charSequence2 = z[3];
                                    charSequence4 = z[4];
                                    break;
                                case 2:
                                    charSequence2 = z[47];
                                    charSequence4 = z[19];
                                    break;
                            }
                            stringBuilder = new StringBuilder();
                            // The toast text is charSequence, msgId, charSequence2, charSequence3
                            // and charSequence4, followed by z[16]. The three spans below index
                            // into this concatenation.
                            stringBuilder.append(charSequence).append(msgId).append(charSequence2).append(charSequence3).append(charSequence4).append(z[16]);
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(stringBuilder);
                            // With lengths a for charSequence, m for msgId and c2, c3, c4 for the
                            // rest, the spans cover [a, a+m), [a+m+2, a+m+c2) and [a+m+c2+c3-2,
                            // a+m+c2+c3-2+c4). For example, with a=4, m=3, c2=6, c3=5 and c4=4,
                            // they cover 4–7, 9–13 and 16–20. The flag 33 is
                            // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and -13527041 is an ARGB colour
                            // int.
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(-13527041), charSequence.length(), charSequence.length() + msgId.length(), 33);
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(-13527041), (charSequence.length() + msgId.length()) + 2, (((charSequence.length() + msgId.length()) + 2) + charSequence2.length()) - 2, 33);
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(-13527041), ((((charSequence.length() + msgId.length()) + 2) + charSequence2.length()) + charSequence3.length()) - 2, (((((charSequence.length() + msgId.length()) + 2) + charSequence2.length()) + charSequence3.length()) - 2) + charSequence4.length(), 33);
                            // This toast is made with msgId only as a placeholder; when the view
                            // check below succeeds, its TextView text is replaced by the coloured
                            // string.
                            Toast add_msg_toast = Toast.makeText(context, msgId, 1);
                            View v = add_msg_toast.getView();
                            if (v instanceof LinearLayout) {
                                View v3 = ((LinearLayout) v).getChildAt(0);
                                if (v3 instanceof TextView) {
                                    TextView tv = (TextView) v3;
                                    tv.setText(spannableStringBuilder);
                                    tv.setTextSize(13.0f);
                                }
                            }
                            add_msg_toast.show();
                        }
                    } else {
                        String intExtra2 = intent.getStringExtra(z[22]);
                        if (!ac.a(intExtra2)) {
                            String allow_clean = intent.getStringExtra(z[35]);
                            t.b();
                            // i.a gets code 1000 unless allow_clean is a non-null empty string.
                            // Both a null and a non-empty value lead to the call.
                            if (1 != (allow_clean != null && "".equals(allow_clean) ? 1 : 0)) {
                                i.a(intExtra2, 1000, context);
                            }
                        }
                        // If cn.jpush.android.util.b_2.e rejects the action z[28], the method
                        // calls the one-argument b_2.e and stops, so nothing is forwarded.
                        if (!cn.jpush.android.util.b_2.e(context, z[28])) {
                            t.b(z[37], z[12]);
                            cn.jpush.android.util.b_2.e(context);
                            return;
                        }
                        Intent innerIntent = new Intent(z[28]);
                        // The forwarded intent carries every extra of the incoming one, under the
                        // action z[28].
                        innerIntent.putExtras(intent.getExtras());
                        pkgName = intent.getStringExtra(z[42]);
                        // The category, and the prefix of the required permission, come from the
                        // z[42] extra. When ac.a reports true for that value, they fall back to
                        // this application's own package name.
                        if (ac.a(pkgName)) {
                            pkgName = context.getPackageName();
                        }
                        innerIntent.addCategory(pkgName);
                        t.c();
                        // Only receivers that hold the permission named by the package name plus
                        // z[15] can get the forwarded broadcast.
                        context.sendBroadcast(innerIntent, pkgName + z[15]);
                    }
                } else if (str.equalsIgnoreCase(z[8])) {
                    NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(z[43]);
                    // A missing NetworkInfo extra ends the branch, before b_2.b or the final
                    // cn.jpush.android.util.b_2.a call is touched.
                    if (networkInfo == null) {
                        t.d();
                        return;
                    }
                    new StringBuilder(z[0]).append(networkInfo.toString());
                    t.b();
                    // Network types 2 and 3 (ConnectivityManager.TYPE_MOBILE_MMS and
                    // TYPE_MOBILE_SUPL) change no state, and they skip the final
                    // cn.jpush.android.util.b_2.a call.
                    if (2 == networkInfo.getType() || 3 == networkInfo.getType()) {
                        t.b();
                    } else {
                    		// When this boolean extra is true, the network state is ignored and
                    		// the change is handled exactly as a disconnect.
                    		boolean append = intent.getBooleanExtra(z[26], false);
                        if (!append) {
                            // On CONNECTED, ServiceInterface.f runs and b_2.b becomes true, and
                            // connected stays true. DownloadService.a(context) is called only when
                            // DownloadService.a() returns true.
                            if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                                t.b();
                                ServiceInterface.f(context);
                                b_2.b = true;
                                if (DownloadService.a()) {
                                    DownloadService.a(context);
                                }
                            } else if (NetworkInfo.State.DISCONNECTED == networkInfo.getState()) {
                                t.b();
                                b_2.b = false;
                                ServiceInterface.g(context);
                                connected = false;
                            } else {
                                connected = false;
                                new StringBuilder(z[6]).append(networkInfo.getState()).append(z[10]);
                                t.b();
                            }
                        } else {
                            t.b();
                            b_2.b = false;
                            ServiceInterface.g(context);
                            connected = false;
                        }
                        // Reached by every handled network change other than types 2 and 3; it
                        // passes the connected value chosen above.
                        cn.jpush.android.util.b_2.a(context, connected);
                    }
                }
            }
        }
    }

    /**
     * Filled once, in index order, by the static block below. Every action, extra key and text in
     * onReceive is looked up by position here, so inserting or reordering entries changes which
     * branch an action reaches.
     */
    private static final String[] z;

    // Decodes the XOR-encoded string table (key cycles over five values).
    static {
        // Holds 49 entries. The first pass, with state -1, hits the default case and fills index
        // 0; each state k from 0 to 46 then fills index k+1, and state 47 fills index 48 and
        // publishes the array.
        String[] decoded = new String[49];
        String encoded = "";
        int state = -1;
        int index = 0;
        outer: while (true) {
            char[] chars = encoded.toCharArray();
            int length;
            int count = length = chars.length;
            int position = 0;
            int decoding;
            // For a string of at most one character, the loop starts straight away with the XOR
            // step. Longer strings first go through the length check, which sends them to the same
            // step.
            if (count <= 1) {
                decoding = 1;
            } else {
                decoding = 0;
            }
            while (true) {
                if (decoding != 0) {
                    int next = position;
                    while (true) {
                        // Each pass XORs the character at position with the key chosen by that
                        // position modulo 5, so the same five keys repeat every five characters.
                        // It then moves position on by one and goes back to the length check.
                        char ch = chars[position];
                        int key;
                        switch (next % 5) {
                            case 0:
                                key = 119;
                                break;
                            case 1:
                                key = 82;
                                break;
                            case 2:
                                key = 30;
                                break;
                            case 3:
                                key = 101;
                                break;
                            default:
                                key = 33;
                                break;
                        }
                        chars[position] = (char) (ch ^ key);
                        next++;
                        if (length != 0) {
                            break;
                        }
                        position = length;
                    }
                    position = next;
                    decoding = 0;
                    continue;
                }
                // Once every character has been processed, the interned result is stored at the
                // current index. The switch then advances index and state and resets encoded for
                // the next entry.
                if (length <= position) {
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[index] = value;
                            encoded = "";
                            state = 1;
                            index = 2;
                            break;
                        case 1:
                            decoded[index] = value;
                            encoded = "";
                            state = 2;
                            index = 3;
                            break;
                        case 2:
                            decoded[index] = value;
                            encoded = "";
                            state = 3;
                            index = 4;
                            break;
                        case 3:
                            decoded[index] = value;
                            encoded = "";
                            state = 4;
                            index = 5;
                            break;
                        case 4:
                            decoded[index] = value;
                            encoded = "";
                            state = 5;
                            index = 6;
                            break;
                        case 5:
                            decoded[index] = value;
                            encoded = "";
                            state = 6;
                            index = 7;
                            break;
                        case 6:
                            decoded[index] = value;
                            encoded = "";
                            state = 7;
                            index = 8;
                            break;
                        case 7:
                            decoded[index] = value;
                            encoded = "";
                            state = 8;
                            index = 9;
                            break;
                        case 8:
                            decoded[index] = value;
                            encoded = "";
                            state = 9;
                            index = 10;
                            break;
                        case 9:
                            decoded[index] = value;
                            encoded = "";
                            state = 10;
                            index = 11;
                            break;
                        case 10:
                            decoded[index] = value;
                            encoded = "";
                            state = 11;
                            index = 12;
                            break;
                        case 11:
                            decoded[index] = value;
                            encoded = "";
                            state = 12;
                            index = 13;
                            break;
                        case 12:
                            decoded[index] = value;
                            encoded = "";
                            state = 13;
                            index = 14;
                            break;
                        case 13:
                            decoded[index] = value;
                            encoded = "";
                            state = 14;
                            index = 15;
                            break;
                        case 14:
                            decoded[index] = value;
                            encoded = "";
                            state = 15;
                            index = 16;
                            break;
                        case 15:
                            decoded[index] = value;
                            encoded = "";
                            state = 16;
                            index = 17;
                            break;
                        case 16:
                            decoded[index] = value;
                            encoded = "";
                            state = 17;
                            index = 18;
                            break;
                        case 17:
                            decoded[index] = value;
                            encoded = "";
                            state = 18;
                            index = 19;
                            break;
                        case 18:
                            decoded[index] = value;
                            index = 20;
                            encoded = "";
                            state = 19;
                            break;
                        case 19:
                            decoded[index] = value;
                            index = 21;
                            encoded = "";
                            state = 20;
                            break;
                        case 20:
                            decoded[index] = value;
                            index = 22;
                            encoded = "";
                            state = 21;
                            break;
                        case 21:
                            decoded[index] = value;
                            index = 23;
                            encoded = "";
                            state = 22;
                            break;
                        case 22:
                            decoded[index] = value;
                            index = 24;
                            encoded = "";
                            state = 23;
                            break;
                        case 23:
                            decoded[index] = value;
                            index = 25;
                            encoded = "";
                            state = 24;
                            break;
                        case 24:
                            decoded[index] = value;
                            index = 26;
                            encoded = "";
                            state = 25;
                            break;
                        case 25:
                            decoded[index] = value;
                            index = 27;
                            encoded = "";
                            state = 26;
                            break;
                        case 26:
                            decoded[index] = value;
                            index = 28;
                            encoded = "";
                            state = 27;
                            break;
                        case 27:
                            decoded[index] = value;
                            index = 29;
                            encoded = "";
                            state = 28;
                            break;
                        case 28:
                            decoded[index] = value;
                            encoded = "";
                            state = 29;
                            index = 30;
                            break;
                        case 29:
                            decoded[index] = value;
                            index = 31;
                            encoded = "";
                            state = 30;
                            break;
                        case 30:
                            decoded[index] = value;
                            index = 32;
                            encoded = "";
                            state = 31;
                            break;
                        case 31:
                            decoded[index] = value;
                            encoded = "";
                            state = 32;
                            index = 33;
                            break;
                        case 32:
                            decoded[index] = value;
                            index = 34;
                            encoded = "";
                            state = 33;
                            break;
                        case 33:
                            decoded[index] = value;
                            index = 35;
                            encoded = "";
                            state = 34;
                            break;
                        case 34:
                            decoded[index] = value;
                            index = 36;
                            encoded = "";
                            state = 35;
                            break;
                        case 35:
                            decoded[index] = value;
                            index = 37;
                            encoded = "";
                            state = 36;
                            break;
                        case 36:
                            decoded[index] = value;
                            index = 38;
                            encoded = "";
                            state = 37;
                            break;
                        case 37:
                            decoded[index] = value;
                            index = 39;
                            encoded = "";
                            state = 38;
                            break;
                        case 38:
                            decoded[index] = value;
                            index = 40;
                            encoded = "";
                            state = 39;
                            break;
                        case 39:
                            decoded[index] = value;
                            index = 41;
                            encoded = "";
                            state = 40;
                            break;
                        case 40:
                            decoded[index] = value;
                            index = 42;
                            encoded = "";
                            state = 41;
                            break;
                        case 41:
                            decoded[index] = value;
                            index = 43;
                            encoded = "";
                            state = 42;
                            break;
                        case 42:
                            decoded[index] = value;
                            index = 44;
                            encoded = "";
                            state = 43;
                            break;
                        case 43:
                            decoded[index] = value;
                            index = 45;
                            encoded = "";
                            state = 44;
                            break;
                        case 44:
                            decoded[index] = value;
                            index = 46;
                            encoded = "";
                            state = 45;
                            break;
                        case 45:
                            decoded[index] = value;
                            index = 47;
                            encoded = "";
                            state = 46;
                            break;
                        case 46:
                            decoded[index] = value;
                            index = 48;
                            encoded = "";
                            state = 47;
                            break;
                        case 47:
                            decoded[index] = value;
                            // Both the table and a are assigned only here, after the last entry is
                            // stored. Any exception earlier in the block fails class
                            // initialization, and the receiver class then cannot be used.
                            z = decoded;
                            a = null;
                            break outer;
                        default:
                            decoded[index] = value;
                            encoded = "";
                            state = 0;
                            index = 1;
                            break;
                    }
                    break;
                }
                decoding = 1;
            }
        }
    }
}

/*
 * Each test drives a booked consultation through to a call with the seeded doctor. It makes a new
 * patient, books the doctor, sets the booking's status to 7 on the test backend, then reopens the
 * booking and places the call from the start screen. The doctor's side is played by reading the
 * private call id from the call screen and accepting it through the SDK's call manager. Assertions
 * then follow the call screen's status texts through to the hang-up, and the video test also ends
 * the consultation.
 */
package com.drarivia.user.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.drarivia.user.TestSupport;
import com.drarivia.user.make.an.appointment.StartConsultActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.voip.ECVoIPBaseActivity;
import com.drarivia.user.voip.VideoActivity;
import com.drarivia.user.voip.VoIPCallActivity;
import com.yuntongxun.ecsdk.ECDevice;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The booked consultation's call with the doctor through the call service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    /** The booked video consultation: start it, the call (placed, answered, counted down, hung up), end it. */
    @Test
    public void videoCallWithTheDoctor() throws Exception {
        Activity main = ConsultSupport.main();
        ConsultSupport.book(main, "vido", "视频看一下皮疹");
        // The booking id comes from the Consultation object serialized into the Intent of the
        // screen that opens for this case text; the backend needs it to change the status.
        String id = ConsultSupport.booking(BookingTest.open(main, "视频看一下皮疹")).getId();
        TestSupport.backend("consult_status", "id", id, "status", "7");         // the doctor starts the session
        // The booking is reopened after the status change, and the test expects the row to lead to
        // StartConsultActivity this time.
        Activity start = BookingTest.open(main, "视频看一下皮疹");
        assertTrue(start instanceof StartConsultActivity);
        assertEquals("开始视频咨询", text(start, R.id.tv_start_consult));
        assertTrue(text(start, R.id.tv_time).startsWith("本次咨询剩余"));

        TestSupport.click(start, R.id.tv_start_consult);
        VideoActivity call = (VideoActivity) TestSupport.next(start);
        TestSupport.waitFor(() -> "等待对方接受邀请...".equals(text(call, R.id.tv_receive_toast)));
        // The doctor's name and the invite text are polled separately because the call screen
        // fills each one on its own schedule.
        TestSupport.waitFor(() -> "王明".equals(text(call, R.id.tv_receive_name)));

        // the doctor's phone answers
        Field callId = ECVoIPBaseActivity.class.getDeclaredField("mCallId");
        // The field is declared on ECVoIPBaseActivity, so getDeclaredField must name that class,
        // because the method does not search superclasses; setAccessible lets the test read the
        // private value.
        callId.setAccessible(true);
        ECDevice.getECVoIPCallManager().acceptCall((String) callId.get(call));
        TestSupport.waitFor(() -> "视频已建立".equals(text(call, R.id.tv_receive_toast)));
        String left = text(call, R.id.tv_video_time);
        // The remaining time must have the form minutes:seconds, for example 14:59, and must not
        // be 00:00, which shows a countdown with time still left.
        assertTrue(left, left.matches("\\d+:\\d\\d") && !left.equals("00:00"));

        // Clearing earlier toasts means the toast read next can only come from the hang-up click.
        ShadowToast.reset();
        TestSupport.click(call, R.id.rl_hang_up);
        assertEquals("结束通话", TestSupport.toast());
        assertTrue(call.isFinishing());

        ShadowToast.reset();
        TestSupport.click(start, R.id.tv_end_consult);
        // Ending the consultation asks for confirmation in a dialog, and tap presses the dialog's
        // button by its text.
        ConsultSupport.tap("确定");
        assertEquals("本次咨询已结束", TestSupport.toast());
        assertTrue(start.isFinishing());
    }

    /** The booked phone consultation as a voice call: placed, answered, speaker on, hung up. */
    @Test
    public void voiceCallWithTheDoctor() throws Exception {
        Activity main = ConsultSupport.main();
        ConsultSupport.book(main, "phone", "电话问一下用药");
        String id = ConsultSupport.booking(BookingTest.open(main, "电话问一下用药")).getId();
        TestSupport.backend("consult_status", "id", id, "status", "7");
        Activity start = BookingTest.open(main, "电话问一下用药");
        assertEquals("开始电话咨询", text(start, R.id.tv_start_consult));
        TestSupport.click(start, R.id.tv_start_consult);
        VoIPCallActivity call = (VoIPCallActivity) TestSupport.next(start);
        assertEquals("正在连接服务器", text(call, R.id.tv_time_toast));
        TestSupport.waitFor(() -> "王明".equals(text(call, R.id.tv_phone_name)));

        Field callId = ECVoIPBaseActivity.class.getDeclaredField("mCallId");
        callId.setAccessible(true);
        ECDevice.getECVoIPCallManager().acceptCall((String) callId.get(call));      // the doctor answers
        TestSupport.waitFor(() -> "通话建立".equals(text(call, R.id.tv_time_toast)));
        // Tapping the speaker control flips its label to the switch-off wording, which shows the
        // speaker is now on.
        TestSupport.click(call, R.id.rl_agree_phone);
        assertEquals("关闭扬声器", text(call, R.id.tv_agree_phone));
        TestSupport.click(call, R.id.rl_cancel_phone);
        // Hang-up finishes the screen asynchronously, so the test waits before reading the final
        // status text.
        TestSupport.waitFor(call::isFinishing);
        assertEquals("结束关闭", text(call, R.id.tv_time_toast));
    }

    /**
     * String.valueOf turns a null text into "null" instead of throwing; a view that is not a
     * TextView fails with ClassCastException.
     */
    private static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }
}

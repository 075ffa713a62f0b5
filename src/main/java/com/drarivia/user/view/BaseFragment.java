package com.drarivia.user.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.drarivia.user.network.AsyncGameRunner;
import com.drarivia.user.network.NetWorkTools;
import com.drarivia.user.network.RequestListener;
import com.drarivia.user.patient.R;

import java.util.Map;

/**
 * Routes network results and errors into one handler so that subclasses react in handleMsg.
 * getData starts a request, or posts code 3 when there is no network; the request layer then calls
 * onCompelete with the caller's flag and the response text, or onException, which posts code 2.
 * The class also gets the vibrator service on create, cancels vibration on stop and wires an
 * optional title bar.
 */
public abstract class BaseFragment extends Fragment implements RequestListener {
    protected Vibrator vibrator;

    /**
     * Created with the no-argument Handler constructor, so messages are handled on the thread that
     * created the fragment.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onStop() {
        super.onStop();
        vibrator.cancel();
    }

    private TextView mHead;
    protected LinearLayout mButton_rigth;
    private LinearLayout mButton_left;
    private OnLeftAndRightClickListener listener;

    public void setOnLeftAndRightClickListener(OnLeftAndRightClickListener listener) {
        this.listener = listener;

    }

    public interface OnLeftAndRightClickListener {
        public void onRightButtonClick();

        public void onLeftButtonClick();
    }

    /**
     * Needs the fragment's view to exist, so call it after onCreateView, and set the listener
     * before either button can be clicked. Hidden buttons are INVISIBLE, so they keep their space
     * in the title bar.
     */
    protected void init(Boolean vis_left, String head_text, Boolean vis_rgit, String btn_left_name, String btn_right_name) {
        mHead = (TextView) getView().findViewById(R.id.title_text);
        mHead.setText(head_text);
        mButton_left = (LinearLayout) getView().findViewById(R.id.ll_title_left);
        mButton_rigth = (LinearLayout) getView().findViewById(R.id.ll_title_right);
        if (vis_left) {
            mButton_left.setVisibility(View.VISIBLE);
            mButton_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLeftButtonClick();
                }
            });
        } else {
            mButton_left.setVisibility(View.INVISIBLE);
        }
        if (vis_rgit) {
            mButton_rigth.setVisibility(View.VISIBLE);
            mButton_rigth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRightButtonClick();
                }
            });
        } else {
            mButton_rigth.setVisibility(View.INVISIBLE);
        }

    }

    public void getData(String RequestId, int Flag, String url, Map<String, Object> paraMap) {
        if (NetWorkTools.isHasNet(getActivity())) {
            AsyncGameRunner.request(RequestId, Flag, url, this, getActivity(),
                    paraMap);

        } else {
            // Code 3 signals no network; a request flag of 2 or 3 would be indistinguishable from
            // these error codes in handleMsg.
            handler.sendEmptyMessage(3);
        }

    }

    public abstract void handleMsg(Message msg);

    @Override
    public void onCompelete(int mFlag, String response) {
        Message msg = handler.obtainMessage();
        msg.what = mFlag;
        Bundle b = new Bundle();
        // The response text is stored under the "json" key of the message's data bundle.
        b.putString("json", response);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    @Override
    public void onException(String error) {
        handler.sendEmptyMessage(2);
    }
}

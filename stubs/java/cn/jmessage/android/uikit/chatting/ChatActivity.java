/*
 * Stand-in for the chat screen of the JMessage UI kit (not served): a plain screen that names the
 * chat partner, the IM user of extra "targetId" (the doctor of extra "doc_id"). Only the members
 * the app calls.
 */
package cn.jmessage.android.uikit.chatting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ChatActivity extends Activity {

    public static void go(Context context, String targetId, String docId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("doc_id", docId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setText("正在与 " + getIntent().getStringExtra("targetId") + " 聊天");
        setContentView(title);
    }
}

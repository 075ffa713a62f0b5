/*
 * Lists questions that the caller hands over. go() stores the list as a Serializable inside a
 * Bundle under the extra "b". onCreate reads that list back into the shared static list and then
 * binds a QuestionAdapter to it. No replies are handled, so handleMsg is empty.
 */
package com.drarivia.user.second_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.drarivia.user.adapter.Question;
import com.drarivia.user.adapter.QuestionAdapter;
import com.drarivia.user.main_activity.MainActivity;
import com.drarivia.user.patient.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MoreQuestionActivity extends SecondActivity {
       private MoreQuestionActivity context = this;
       private QuestionAdapter adatper;
       /**
        * Static, so one list is shared by every instance. onCreate clears it and then
        * fills it again.
        */
       private static List<Question> list = new ArrayList<Question>();
       private ListView qlist;
       @Override
       protected void onCreate(Bundle savedInstanceState) {
              super.onCreate(savedInstanceState);
              setContentView(R.layout.activity_question);
              init(true,"问题集锦",false,"",0);
              qlist = (ListView) findViewById(R.id.question_list);
              setOnLeftAndRightClickListener(listener);
              list.clear();
              // The activity must be started through go(). Without the "b" bundle, getBundleExtra
              // returns null and this line throws.
              list.addAll((Collection<Question>) getIntent().getBundleExtra("b").getSerializable("list"));
              adatper = new QuestionAdapter(context,list);
              qlist.setAdapter(adatper);
       }

       private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
              @Override
              public void onRightButtonClick() {
              }

              @Override
              public void onLeftButtonClick() {
                     finish();
              }
       };
       @Override
       public void handleMsg(Message msg) {
       }
       /**
        * Only a MainActivity can start this screen, and the list is passed by value through the
        * intent.
        */
       public static void go(MainActivity main,List<Question> que) {
              Intent intent = new Intent();
              intent.setClass(main, MoreQuestionActivity.class);
              Bundle b = new Bundle();
              // The cast needs a list whose runtime class is Serializable, such as ArrayList. Any
              // other list throws ClassCastException here.
              b.putSerializable("list", (Serializable) que);
              intent.putExtra("b",b);
              main.startActivity(intent);
       }
}

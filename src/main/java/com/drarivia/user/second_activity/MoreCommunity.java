/*
 * Shows the community boards in a grid and opens the chosen board. onCreate binds a
 * CommunityAdapter to the list field, requests the boards under message code 1 and shows a
 * progress dialog that cannot be cancelled. handleMsg then fills the adapter from the JSON reply
 * on code 1, or shows a no-data toast on code 2 or a no-network toast on code 3, and closes the
 * dialog in each of those cases. A tap hands the tapped board to BbsActivity, with a label and
 * icon chosen by the board's id.
 */
package com.drarivia.user.second_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drarivia.user.adapter.CommunityAdapter;
import com.drarivia.user.entity.BbsTitle;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MoreCommunity extends SecondActivity  implements AdapterView.OnItemClickListener{
       private MoreCommunity context = this;
       private CommunityAdapter adapter;
       private GridView gridView;
       private AlertDialog dialog;
       private List<BbsTitle> list = new ArrayList<BbsTitle>();

       @Override
       protected void onCreate(Bundle savedInstanceState) {
              super.onCreate(savedInstanceState);
              setContentView(R.layout.morecommunity_activity);
              init(true,"社区列表",false,"",0);
              gridView = (GridView) findViewById(R.id.community_gridview);
              adapter = new CommunityAdapter(context,list);
              gridView.setAdapter(adapter);
              setOnLeftAndRightClickListener(listener);
              // Code 1 here is the value case 1 of handleMsg matches, so the JSON reply is parsed
              // there.
              getData("POST",1,"https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_bbbs",null);
              // Because the dialog cannot be cancelled, it stays up until handleMsg dismisses it
              // on code 1, 2 or 3.
              dialog = new AlertDialog(context).builder().setCancelable(false).setProgress("加载中...").show();
              gridView.setOnItemClickListener(this);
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
              String json = msg.getData().getString("json");
              switch (msg.what) {
                     case 1:
                            // The anonymous TypeToken subclass keeps the generic
                            // CommonList<BbsTitle> type, so Gson builds the elements as BbsTitle.
                            Type type = new TypeToken<CommonList<BbsTitle>>(){}.getType();
                            CommonList<BbsTitle> info = new Gson().fromJson(json,type);
                            list.clear();
                            // From here on the field points at the parsed list, so onItemClick
                            // reads the boards from the reply.
                            list = info.getList();
                            adapter.TalkAdd(list);
                            adapter.notifyDataSetChanged();
                            dialog.dissmiss();
                            break;
                     case 2:
                            toast.getInstance(context).say(R.string.nodata_string);
                            dialog.dissmiss();
                            break;
                     case 3:
                            toast.getInstance(context).say(R.string.nonet_string);
                            dialog.dissmiss();
                            break;
              }
       }
       /**
        * No extras are put on the intent, since the boards are fetched in onCreate.
        */
       public static void go(Context context) {
              Intent intent = new Intent();
              intent.setClass(context, MoreCommunity.class);
              context.startActivity(intent);
       }
       @Override
       public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
              // Board id "1" gets the 求助 label and the sos_press icon, and every other id gets
              // 发表话题 and post_msg_press. Both branches also pass the board, its id and its notice.
              if (TextUtils.equals("1",list.get(position).getId())){
                     BbsActivity.go(context,list.get(position),"求助", R.drawable.sos_press,list.get(position).getId(),list.get(position).getNotice());
              }else {
                     BbsActivity.go(context,list.get(position),"发表话题", R.drawable.post_msg_press,list.get(position).getId(),list.get(position).getNotice());
              }
       }
}

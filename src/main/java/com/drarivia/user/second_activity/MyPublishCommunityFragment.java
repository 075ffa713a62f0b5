/*
 * Shows the current user's community posts in a list with pull-to-refresh, load-more and
 * swipe-to-delete, one page at a time. askdata posts the user id and pageIndex under message code
 * 1. handleMsg then clears the lists on page 1, appends the reply's rows to cList and a Topic list
 * built from them to topic, and refreshes the adapter. A long press or the swipe menu stores a row
 * index in pos; once 是 is tapped, a delete is posted under code 15, and a successful reply removes
 * index pos from both lists. onResume and pull-refresh restart at page 1, and load-more only
 * advances the page after isRefresh has been set.
 */
package com.drarivia.user.second_activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.swu.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;
import cn.swu.swipemenulistview.SwipeMenu;
import cn.swu.swipemenulistview.SwipeMenuCreator;
import cn.swu.swipemenulistview.SwipeMenuItem;

import com.drarivia.user.adapter.MyCommunityAdapter;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Community;
import com.drarivia.user.entity.CommunityDetail;
import com.drarivia.user.entity.Topic;
import com.drarivia.user.patient.R;
import com.drarivia.user.third_activity.TopicDetailActivity;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.BaseFragment;
import com.drarivia.user.view.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPublishCommunityFragment extends BaseFragment implements XListView.IXListViewListener, PullToRefreshSwipeMenuListView.IXListViewListener {

       private PullToRefreshSwipeMenuListView mListView;

       private MyCommunityAdapter adapter;
       /**
        * These are the rows the adapter shows. topic is filled from the same replies, and taps and
        * deletes index both lists with the same number.
        */
       private List<Community> cList = new ArrayList<>();
       private List<Topic> topic = new ArrayList<>();
       /**
        * Data index of the row picked for deletion. It is set by a long press or a swipe, and read
        * when 是 is tapped and again when the delete reply arrives.
        */
       int pos;
       /**
        * Page number, starting at 1, sent as "p". onRefresh and onResume reset it to 1, and
        * onLoadMore raises it.
        */
       int pageIndex = 1;
       /**
        * Gate for onLoadMore. It is set by a pull refresh, or when scrolling stops on the last
        * row.
        */
       boolean isRefresh = false;

       public static MyPublishCommunityFragment newInstance() {
              MyPublishCommunityFragment fragment = new MyPublishCommunityFragment();
              return fragment;
       }


       @Override
       public void handleMsg(Message msg) {

              // Stops both the refresh and the load-more indicator for every reply, whatever its
              // code.
              stopListViewLoad();
              String json = msg.getData().getString("json");
              switch (msg.what) {

                     case 1:
                            try {
                                   Type jsonTyp = new TypeToken<CommonList<Community>>() {
                                   }.getType();
                                   CommonList<Community> info = new Gson().fromJson(json, jsonTyp);
                                   // Only a code of "1" changes the lists. Any other code still
                                   // reaches the pull-load check and updateAdapter below.
                                   if (TextUtils.equals("1", info.getCode())) {
                                          // Page 1 replaces the content and later pages append to
                                          // it. For example, pages 1 and 2 with 10 rows each leave
                                          // 20 rows.
                                          if(pageIndex ==1){
                                                 cList.clear();
                                                 topic.clear();
                                          }
                                          cList.addAll(info.getList());
                                          CommunityDetail comm = new CommunityDetail();
                                          comm.setTop(info.getList());
                                          // topic gets the Topic rows that CommunityDetail
                                          // produces from the same reply list that was just added
                                          // to cList.
                                          topic.addAll(comm.getTop());
                                   }
                                   // Load-more is offered only when more than five rows are held:
                                   // 6 rows enable it, 5 or fewer disable it.
                                   if (cList.size() > 5) {
                                          mListView.setPullLoadEnable(true);
                                   } else {
                                          mListView.setPullLoadEnable(false);
                                   }
                                   adapter.updateAdapter(cList);
                            } catch (Exception e) {
                                   LogUtils.e("parase ask history json error :" + e.getMessage());
                            }

                            break;
                     case 2:
                            toast.getInstance(getActivity()).say(R.string.nodata_string);
                            break;
                     case 3:
                            toast.getInstance(getActivity()).say(R.string.nonet_string);
                            break;
                     case 15:
                            try {
                                   Type jsonTyp = new TypeToken<CommonList<Community>>() {
                                   }.getType();
                                   CommonList<Community> i = new Gson().fromJson(json, jsonTyp);
                                   // On success the row at pos is removed from both lists. pos
                                   // must still hold the index confirmed in the dialog when this
                                   // reply arrives.
                                   if (TextUtils.equals("1", i.getCode())) {
                                          toast.getInstance(getActivity()).say(R.string.delete_succeed);
                                          cList.remove(pos);
                                          topic.remove(pos);
                                          // The adapter is set on the list again and then
                                          // notified, which redraws the rows after the removal.
                                          mListView.setAdapter(adapter);
                                          adapter.notifyDataSetChanged();
                                   }
                            } catch (Exception e) {
                                   LogUtils.e("parase delete reply json error :" + e.getMessage());
                            }
                            break;
              }
       }

       @Override
       public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
              // The layout is inflated without a parent, so the container's layout params are not
              // applied to the root view.
              View view = inflater.inflate(R.layout.fragment_my_commuity, null);
              return view;
       }

       @Override
       public void onViewCreated(View view, Bundle savedInstanceState) {
              super.onViewCreated(view, savedInstanceState);

              // initView must run first, because initLisenter attaches its listeners to the
              // mListView that initView assigns.
              initView(view);
              initLisenter();
       }

       private void initLisenter() {
              mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                     @Override
                     public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                            // Long-press positions are one above the data index. For example,
                            // position 3 gives pos 2, the third row of cList.
                            pos = position - 1;
                            new AlertDialog(getActivity()).builder().setMsg("是否删除?")
                                    .setCancelable(false)
                                    .setNegativeButton("是", new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                                  Map<String, Object> map = new HashMap<String, Object>();
                                                  // pos is read when 是 is tapped, not when the dialog
                                                  // opens.
                                                  map.put("id", cList.get(pos).getId());
                                                  getData("POST", 15, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/del_my_topic", map);
                                           }
                                    }).setPositiveButton("否", new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                   }
                            }).show();
                            // Returning true consumes the long press, so no item click follows it.
                            return true;
                     }
              });
              mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                     @Override
                     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                   // This uses the same minus-one offset as the long press. An
                                   // out-of-range index, such as -1 from position 0, throws and is
                                   // caught silently, so nothing opens.
                                   TopicDetailActivity.go(getActivity(), topic.get(position - 1));
                            } catch (Exception e) {
                            }
                     }
              });
              mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                     @Override
                     public void onScrollStateChanged(AbsListView view, int scrollState) {
                            switch (scrollState) {
                                   case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                                          break;
                                   case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                                          // Stopping on the last row arms load-more. For example,
                                          // with a count of 12, a last visible position of 11 sets
                                          // isRefresh.
                                          if (view.getLastVisiblePosition() == view.getCount() - 1) {
                                                 isRefresh = true;
                                          }
                                          break;
                                   case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                                          break;
                            }
                     }

                     @Override
                     public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                     }
              });
              mListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {

                     @Override
                     public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                            // The swipe menu's position is used as the data index with no offset,
                            // unlike the long press.
                            pos = position;
                            new AlertDialog(getActivity()).builder().setMsg("是否删除?")
                                    .setCancelable(false)
                                    .setNegativeButton("是", new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                                  Map<String, Object> map = new HashMap<String, Object>();
                                                  map.put("id", cList.get(pos).getId());
                                                  getData("POST", 15, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/del_my_topic", map);
                                           }
                                    }).setPositiveButton("否", new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                   }
                            }).show();
                     }
              });
       }

       private void initView(View view) {
              mListView = (PullToRefreshSwipeMenuListView) view.findViewById(R.id.my_community_list);
              mListView.setPullRefreshEnable(true);
              // Load-more stays off until handleMsg holds more than five rows.
              mListView.setPullLoadEnable(false);
              // This fragment receives onRefresh and onLoadMore from the list.
              mListView.setXListViewListener(this);
              adapter = new MyCommunityAdapter(getActivity(), cList);
              mListView.setAdapter(adapter);
              initListView();
       }

       public void initListView() {
              // create a MenuCreator
              SwipeMenuCreator creator = new SwipeMenuCreator() {

                     @Override
                     public void create(SwipeMenu menu) {
                            // create "delete" item
                            SwipeMenuItem deleteItem = new SwipeMenuItem(
                                    getActivity().getApplicationContext());
                            // set item background
                            deleteItem.setBackground(new ColorDrawable(Color.rgb(
                                    0xFC, 0xEC, 0xEC)));
                            // set item width
                            deleteItem.setWidth(200);
                            // set a icon
                            deleteItem.setIcon(R.drawable.iv_del);
                            // add to menu
                            menu.addMenuItem(deleteItem);
                     }
              };
              // set creator
              mListView.setMenuCreator(creator);


       }

       @Override
       public void onRefresh() {
              // Restarting at page 1 makes handleMsg clear both lists before it adds the reply.
              // Setting isRefresh also lets later load-more calls advance the page.
              pageIndex = 1;
              isRefresh = true;
              askdata();
       }


       public void askdata() {

              Map<String, Object> map = new HashMap<String, Object>();
              // uid comes from AppConfig, and the page is sent as text, such as "2" for the second
              // page.
              map.put("uid", AppConfig.getUserId());
              map.put("p", pageIndex + "");
              // Code 1 routes the reply to case 1 of handleMsg.
              getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/my_topic", map);

       }

       /**
        * Reloads from page 1, so both lists are cleared before the reply is added.
        */
       @Override
       public void onResume() {
              super.onResume();
              pageIndex = 1;
              askdata();
       }
       private void stopListViewLoad() {
              mListView.stopRefresh();
              mListView.stopLoadMore();
       }
       @Override
       public void onLoadMore() {
              // If isRefresh is set, pageIndex goes from 1 to 2 and page 2 is appended. If it is
              // not set, no request is made.
              if (isRefresh) {
                     pageIndex++;
                     askdata();
              }

       }
}

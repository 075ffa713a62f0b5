/*
 * Shows a paged list of community posts for the current user, with pull-to-refresh, load-more and
 * swipe-to-delete. askdata posts the user id and pageIndex under message code 1. handleMsg clears
 * the lists for page 1, then appends the reply's rows to cList and a Topic list built from them to
 * topic before it updates the adapter. A long press or the swipe menu records a row index in pos;
 * a confirmed delete is posted under code 15, and its successful reply removes that index from
 * both lists. onResume and pull-refresh start again at page 1, and load-more only moves to the
 * next page once isRefresh has been set.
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

public class MyReplyCommunityFragment extends BaseFragment implements XListView.IXListViewListener, PullToRefreshSwipeMenuListView.IXListViewListener {

       private PullToRefreshSwipeMenuListView mListView;

       private MyCommunityAdapter adapter;
       /**
        * The adapter shows these rows. topic is filled alongside them, and item taps and deletes
        * index both lists with the same number.
        */
       private List<Community> cList = new ArrayList<>();
       private List<Topic> topic = new ArrayList<>();
       /**
        * Index of the row chosen for deletion. It is written by a long press or a swipe, and used
        * when 是 is tapped and when the delete reply comes back.
        */
       int pos;
       /**
        * Page sent as "p", starting at 1. onRefresh and onResume reset it, and onLoadMore
        * increments it.
        */
       int pageIndex = 1;
       /**
        * onLoadMore only requests a page once this is true. It is set by a pull refresh or by
        * stopping on the last row.
        */
       boolean isRefresh = false;

       public static MyReplyCommunityFragment newInstance() {
              MyReplyCommunityFragment fragment = new MyReplyCommunityFragment();
              return fragment;
       }


       @Override
       public void handleMsg(Message msg) {

              // Ends the refresh and load-more indicators for every reply code before the reply is
              // handled.
              stopListViewLoad();
              String json = msg.getData().getString("json");
              switch (msg.what) {

                     case 1:
                            try {
                                   Type jsonTyp = new TypeToken<CommonList<Community>>() {
                                   }.getType();
                                   CommonList<Community> info = new Gson().fromJson(json, jsonTyp);
                                   // The lists change only when the code is "1". Other codes still
                                   // reach the pull-load check and updateAdapter.
                                   if (TextUtils.equals("1", info.getCode())) {
                                          // The first page replaces what is shown and each later
                                          // page appends. For example, two pages of 10 rows give
                                          // 20 rows.
                                          if(pageIndex ==1){
                                                 cList.clear();
                                                 topic.clear();
                                          }
                                          cList.addAll(info.getList());
                                          CommunityDetail comm = new CommunityDetail();
                                          comm.setTop(info.getList());
                                          // topic receives the Topic rows that CommunityDetail
                                          // builds from the same reply list that was appended to
                                          // cList.
                                          topic.addAll(comm.getTop());
                                   }
                                   // More than five rows turn load-more on: 6 rows enable it, and
                                   // 5 or fewer disable it.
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
                                   // On success index pos is dropped from both lists. pos has to
                                   // still hold the confirmed row's index when this reply comes
                                   // in.
                                   if (TextUtils.equals("1", i.getCode())) {
                                          toast.getInstance(getActivity()).say(R.string.delete_succeed);
                                          cList.remove(pos);
                                          topic.remove(pos);
                                          // Setting the adapter again and then notifying it
                                          // redraws the list without the removed row.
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
              // No parent is given when inflating, so the container's layout params are not
              // applied.
              View view = inflater.inflate(R.layout.fragment_my_commuity, null);
              return view;
       }

       @Override
       public void onViewCreated(View view, Bundle savedInstanceState) {
              super.onViewCreated(view, savedInstanceState);

              // initView has to come first, since initLisenter adds its listeners to the mListView
              // that initView sets.
              initView(view);
              initLisenter();
       }

       private void initLisenter() {
              mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                     @Override
                     public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                            // Long-press positions run one ahead of the data index. For example,
                            // position 1 gives pos 0, the first row.
                            pos = position - 1;
                            new AlertDialog(getActivity()).builder().setMsg("是否删除?")
                                    .setCancelable(false)
                                    .setNegativeButton("是", new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                                  Map<String, Object> map = new HashMap<String, Object>();
                                                  // The id is taken from whatever pos holds when 是 is
                                                  // tapped.
                                                  map.put("id", cList.get(pos).getId());
                                                  getData("POST", 15, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/del_my_topic", map);
                                           }
                                    }).setPositiveButton("否", new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                   }
                            }).show();
                            // Returning true marks the long press as handled, so no item click
                            // fires after it.
                            return true;
                     }
              });
              mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                     @Override
                     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                   // The index is offset by one, as for long press. A bad index,
                                   // such as -1 for position 0, throws and is caught silently, so
                                   // no detail screen opens.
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
                                          // Scrolling to a stop on the last row arms load-more.
                                          // For example, with 8 rows, a last visible position of 7
                                          // sets isRefresh.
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
                            // The swipe menu's position is used directly as the data index, with
                            // no minus-one offset.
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
              // Load-more stays disabled until a reply leaves more than five rows.
              mListView.setPullLoadEnable(false);
              // The list calls back into this fragment for onRefresh and onLoadMore.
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
              // Page 1 makes handleMsg clear both lists first, and setting isRefresh allows later
              // load-more calls to advance the page.
              pageIndex = 1;
              isRefresh = true;
              askdata();
       }
       /**
        * Reloads from page 1, which clears both lists before filling them.
        */
       @Override
       public void onResume() {
              super.onResume();
              pageIndex = 1;
              askdata();
       }

       public void askdata() {

              Map<String, Object> map = new HashMap<String, Object>();
              // The user id comes from AppConfig, and the page is sent as a string, such as "3"
              // for the third page.
              map.put("uid", AppConfig.getUserId());
              map.put("p", pageIndex + "");
              // Code 1 sends the reply to case 1 of handleMsg.
              getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_my_reply_post", map);

       }

       private void stopListViewLoad() {
              mListView.stopRefresh();
              mListView.stopLoadMore();
       }

       @Override
       public void onLoadMore() {
              // When armed, pageIndex goes from 2 to 3 and page 3 is appended. Otherwise nothing
              // is requested.
              if (isRefresh) {
                     pageIndex++;
                     askdata();
              }

       }
}

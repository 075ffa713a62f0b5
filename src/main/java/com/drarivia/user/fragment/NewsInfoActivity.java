/*
 * Shows one news article by loading its page into a WebView, while three POST requests fetch
 * keyword, related-title and document lists for the same id. Replies arrive in handleMsg, which
 * tells them apart by request code (1, 291, 292). The three lists are created empty, attached to a
 * NewsInfo that the NewsInfoAdapter also holds, and later filled in place. After each fill the
 * adapter's NewsInfo() is called. Item taps reach the adapter callbacks, which open another
 * NewsInfoActivity or KeyWordListAty for the chosen entry.
 */
package com.drarivia.user.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.drarivia.user.adapter.NewsInfoAdapter;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.KeyTitle;
import com.drarivia.user.entity.KeyWords;
import com.drarivia.user.entity.NewsBean;
import com.drarivia.user.entity.NewsInfo;
import com.drarivia.user.entity.SecTitle;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 资讯详情页
*/

public class NewsInfoActivity extends SecondActivity implements NewsInfoAdapter.OnMyItemClickListener{
    /**
     * Shared with the adapter; its three list fields hold the very klist, slist and wlist objects
     * that handleMsg mutates, so filling them needs no re-assignment.
     */
    private NewsInfo info = new NewsInfo() ;
    private ListView list_webView;
    private WebView webView;
    /**
     * Page number sent as "p" for related titles. It is incremented after each successful page and
     * reset to 1 on any other code. For example, it starts at 1, the first success makes it 2, and
     * the next Replace then requests page 2.
     */
    private int pageIndex = 1 ;
    private String id ;
    private NewsBean bean;
    private NewsInfoAdapter adapter ;
    private List<KeyTitle> klist ;
    private List<SecTitle> slist ;
    private List<KeyWords> wlist ;

    private ProgressDialog dialog ;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_news_info);
        setOnLeftAndRightClickListener(listener);
        initView();
        initEvent() ;
        initData() ;
        keyWord();
        subTitle() ;
    }

    private void initView(){
         // The intent must carry a NewsBean under "bean", as go() puts it; getId is called on it
         // directly.
         bean = (NewsBean) getIntent().getSerializableExtra("bean") ;
        id = bean.getId() ;
        list_webView = (ListView) findViewById(R.id.list_webView);
        webView = (WebView) findViewById(R.id.webView);
        init(true,"详情",false,"",0);
        // The lists are created before being handed to info, so the adapter and handleMsg work on
        // the same instances.
        slist = new ArrayList<SecTitle>() ;
        klist = new ArrayList<KeyTitle>() ;
        wlist = new ArrayList<KeyWords>() ;

        info.setId(id);
        info.setNews_url("http://203.0.113.1:81/index.php?s=/mobile/NewUser/"+bean.getNew_url());
        info.setNews_auther(bean.getAuther());
        info.setNews_time(bean.getTime());
        info.setKlist(klist);
        info.setSlist(slist);
        info.setWlist(wlist);

        adapter = new NewsInfoAdapter(this,info) ;
        list_webView.setAdapter(adapter);
        // The dialog stays up until the WebChromeClient below reports progress 100.
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在加载...　");
        dialog.show();
        webView.loadUrl("http://203.0.113.1:81/index.php?s=/mobile/NewUser/"+bean.getNew_url());
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy when one exists, even if stale, and goes to
        // the network only otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if(newProgress == 100){
                    if(dialog!=null) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Static entry point; the bean travels as a Serializable extra and is read back in initView.
     */
    public static void go(Context context,NewsBean bean){
        Intent intent = new Intent(context,NewsInfoActivity.class);
        intent.putExtra("bean",bean);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish() ;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initEvent(){
        adapter.setOnItemClickListener(this);
    }

    private void initData(){

        Map<String,Object> map = new HashMap<String,Object>() ;
        map.put("id",id);
        getData("POST",1,"https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_get_keyword",map) ;
    }

    /**
     * Request code 291: one page of related titles for the current pageIndex.
     */
    private void keyWord(){
        Map<String,Object> map = new HashMap<String,Object>() ;
        map.put("id",id);
        map.put("p",""+pageIndex);
        getData("POST",291, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_get_reltitle",map);
    }

    /**
     * Request code 292: the related documents list, appended to slist.
     */
    private void subTitle(){
        Map<String,Object> map = new HashMap<String,Object>() ;
        map.put("id",id);
        getData("POST",292, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_get_fd_doculist",map);
    }

    @Override
    public void handleMsg(Message msg) {
        String json = msg.getData().getString("json");
        switch (msg.what) {
            case 1:
                if (json != null && json.length() > 0) {
                    try {
                        CommonList<KeyWords> info = new Gson().fromJson(json, new TypeToken<CommonList<KeyWords>>() {
                        }.getType());
                        if (TextUtils.equals("1", info.getCode())) {
                            // Appended, so repeated replies would accumulate entries.
                            wlist.addAll(info.getList());
                            adapter.NewsInfo();
                        }
                    } catch (Exception e) {
                        Log.d("vivi", e.toString());
                    }
                }
                break;
            case 2://没数据
                toast.getInstance(this).say( getString(R.string.nodata_string) + "请再次尝试");
                break;
            case 3://网络问题
                toast.getInstance(this).say(R.string.nonet_string);
                break;
            case 291://关键字
                // Cleared before the json check, so even an empty reply ends the state that
                // Replace switched on.
                adapter.setAnimal(false);
                if (json != null && json.length() > 0) {
                    try {
                        CommonList<KeyTitle> info = new Gson().fromJson(json, new TypeToken<CommonList<KeyTitle>>() {
                        }.getType());
                        if (TextUtils.equals("1", info.getCode())) {
                            // Each page replaces the previous one rather than extending it.
                            klist.clear();
                            klist.addAll(info.getList());
                            pageIndex++;
                        }else{
                            // Any code other than "1" empties the list and restarts paging from
                            // page 1.
                            klist.clear();
                            pageIndex = 1 ;
                        }
                        adapter.NewsInfo();
                    } catch (Exception e) {
                        Log.d("vivi", e.toString());
                    }
                }
                break;
            case 292://相关资讯
                if (json != null && json.length() > 0) {
                    try {
                        CommonList<SecTitle> info = new Gson().fromJson(json, new TypeToken<CommonList<SecTitle>>() {
                        }.getType());
                        if (TextUtils.equals("1", info.getCode())) {
                            slist.addAll(info.getList());
                            adapter.NewsInfo();
                        }
                    } catch (Exception e) {
                        Log.d("vivi", e.toString());
                    }
                }
                break;
        }
    }

    @Override
    public void SectionTitle(int position) {
        // position indexes slist directly and must be within its current size.
        SecTitle bean = slist.get(position) ;
        // Copies the SecTitle fields into a NewsBean so the same screen can open it as a new
        // article on top of this one.
        NewsBean nBean = new NewsBean();
        nBean.setAuther(bean.getAuthor());
        nBean.setTime(bean.getTime());
        nBean.setId(bean.getId());
        nBean.setNew_url(bean.getUrl());
        NewsInfoActivity.go(this,nBean);
    }

    @Override
    public void KeyWords(int positon) {
        // Opens the keyword list screen for the tapped entry of wlist.
        KeyWords words = wlist.get(positon) ;
        KeyWordListAty.go(NewsInfoActivity.this,words);
    }

    @Override
    public void KeyTitle(int positon) {
        KeyTitle bean = klist.get(positon) ;
        // Same as SectionTitle, but the date and URL come from getKeytime and getKeyUrl.
        NewsBean nBean = new NewsBean();
        nBean.setAuther(bean.getAuthor());
        nBean.setTime(bean.getKeytime());
        nBean.setId(bean.getId());
        nBean.setNew_url(bean.getKeyUrl());
        NewsInfoActivity.go(NewsInfoActivity.this,nBean);
    }

    @Override
    public void Replace() {
        // Sets the adapter's animal flag and refreshes before requesting the next page; handleMsg
        // clears the flag when the reply arrives.
        adapter.setAnimal(true);
        adapter.notifyDataSetChanged();
        keyWord();
    }

    /**
     * A field initializer, so it already exists when onCreate passes it on.
     */
    OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
        @Override
        public void onRightButtonClick() {}

        @Override
        public void onLeftButtonClick() {
            // The left title button closes the screen without walking the WebView's history,
            // unlike the back key.
            finish();
        }
    };
}

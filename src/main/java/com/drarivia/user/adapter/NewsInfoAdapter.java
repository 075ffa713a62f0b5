/*
 * Lays out one NewsInfo as a single list with four kinds of row: section titles first, then an
 * author row, then a keyword block with a grid of words, then keyword entries. getItemViewType
 * maps each position to its kind from the cached section-title count. getView then creates or
 * reuses a holder for that kind and binds it. Clicks are reported through OnMyItemClickListener,
 * which may be unset. The counts stitles and keywords are read from info only in the constructor
 * and in NewsInfo(), so NewsInfo() must be called after info's lists change.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivia.user.entity.NewsInfo;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataTimeUtils;

public class  NewsInfoAdapter extends BaseAdapter {
    /**
     * Single data source for every row. It is held by reference, so its lists can be changed
     * elsewhere and their sizes re-read through NewsInfo().
     */
    private NewsInfo info;
    private Context context;
    /**
     * Cached sizes of the section-title and keyword lists. getCount and getItemViewType use these,
     * not the live lists.
     */
    private int stitles = 0;
    private int keywords = 0;

    /* 数据类型-> 列表*/
    final int COUNT_AMOUNT = 4;
    /**
     * The ids run from 0 to COUNT_AMOUNT-1 because getViewTypeCount returns 4, and the list widget
     * uses each id to choose which recycled row to hand back.
     */
    final int TYPE_STITLE_LIST = 0;
    final int TYPE_AUTHER = 1;
    final int TYPE_KEYWORD = 2;
    final int TYPE_KEYWORD_LIST = 3;
    
    /**
     * While true, each bind of the keyword row restarts the refresh icon's animation. After
     * setAnimal(false), the next bind clears it instead.
     */
    private boolean animal =true;
    /**
     * Loaded once in the constructor and shared by every bind of the keyword row.
     */
    Animation  animation;
    
    public OnMyItemClickListener listener;

    public NewsInfoAdapter(Context context, NewsInfo info){
    	this.info = info;
    	this.context = context;
    	// info, its slist and its klist must be non-null here, or construction throws.
    	this.stitles = info.getSlist().size();
    	this.keywords = info.getKlist().size();
    	animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
    }
    
	public void setAnimal(boolean animal) {
		this.animal = animal;
	}

    /**
     * Re-reads both list sizes and redraws. It is needed after info's lists change, because the
     * counts are cached.
     */
    public void NewsInfo(){
    	this.stitles = info.getSlist().size();
    	this.keywords = info.getKlist().size();
    	this.notifyDataSetChanged();
    }
    
	@Override
	public int getCount() {
		// With an empty word list the rows are the section titles plus the author row, so 3 titles
		// give 4 rows. Otherwise the keyword block and every keyword entry follow, so 3 titles and
		// 5 keywords give 3 + 2 + 5 = 10 rows.
		if(info.getWlist().size()==0){
			return 1+stitles;
		}else{
     	  return 2+keywords+stitles;
		}
	}

	@Override
	public Object getItem(int pos) {
		// Returns null for every position, because rows are bound straight from info.
		return null;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	/**
	 * @Description: 得到item的类型，对data进行分类
	 */
	@Override
	public int getItemViewType(int position) {
		    // With stitles 3, positions 0 to 2 are section titles, 3 is the author row, 4 is the
		    // keyword block and 5 onward are keyword entries.
		    if (position < stitles) {
		        return TYPE_STITLE_LIST;
		    } else if(position == stitles){
		        return TYPE_AUTHER;
		    } else if(position == stitles+1){
		        return TYPE_KEYWORD;
		    } else if(position >stitles+1){
		           return TYPE_KEYWORD_LIST;
		      }else{
		        return -1;
		    }
	}

	/**
	 * @Description: 得到总共有多少种布局类型
	 */
	@Override
	public int getViewTypeCount() {
	    return COUNT_AMOUNT;
	}

	/**
	 * @Description: 条目分类逐个展示
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewTitle viewTitle = null;
	    ViewAuther viewAuther = null;
	    ViewKeyWord viewKeyWord = null;
	    ViewKeyList viewKeyList = null;

	    // The type decides both the layout to inflate and the holder class the tag is cast to. A
	    // recycled view passed in for a position has that position's type, so the cast matches.
	    int tag = this.getItemViewType(position);

	    if (convertView == null) {
	    
	        switch (tag) {
	        case TYPE_STITLE_LIST:
	            viewTitle = new ViewTitle();
	            // Section titles and keyword entries share this item layout but keep different
	            // holder classes in the tag.
	            convertView = LayoutInflater.from(context).inflate(R.layout.list_keywords_item, null);
	            viewTitle.tv_title = (TextView) convertView.findViewById(R.id.tv_word);
	            viewTitle.listview = (LinearLayout) convertView.findViewById(R.id.listview);
	            convertView.setTag(viewTitle);
	            break;
	        
	        case  TYPE_AUTHER:
	            viewAuther= new ViewAuther();
	            convertView = LayoutInflater.from(context).inflate(R.layout.list_auther, null);
	            viewAuther.tv_auther = (TextView) convertView.findViewById(R.id.tv_auther);
	            viewAuther.tv_aTime = (TextView) convertView.findViewById(R.id.tv_auther_time);
	            convertView.setTag(viewAuther);
	            break;
	            
	        case TYPE_KEYWORD:
	            viewKeyWord = new ViewKeyWord();
	            convertView = LayoutInflater.from(context).inflate(R.layout.list_keyword, null);
	            viewKeyWord.tv_batch_reply = (TextView) convertView.findViewById(R.id.tv_batch_reply);
	            viewKeyWord.img_refresh = (ImageView) convertView.findViewById(R.id.img_refresh);
	            viewKeyWord.asd =  (LinearLayout) convertView.findViewById(R.id.asd);
	            viewKeyWord.tv_keWord = (TextView) convertView.findViewById(R.id.tv_keyword);
	            viewKeyWord.gv_case_words = (GridView) convertView.findViewById(R.id.gv_case_words);
	            convertView.setTag(viewKeyWord);
	            break;
	        case TYPE_KEYWORD_LIST:
	            viewKeyList= new ViewKeyList();
	            convertView = LayoutInflater.from(context).inflate(R.layout.list_keywords_item, null);
	            viewKeyList.tv_keywords = (TextView) convertView.findViewById(R.id.tv_word);
	            viewKeyList.tv_kTime = (TextView) convertView.findViewById(R.id.tv_time);
	        	viewKeyList.listview = (LinearLayout) convertView.findViewById(R.id.listview);
	        	convertView.setTag(viewKeyList);
	            break;
	        }
	    }else{

	        switch (tag) {
	        case TYPE_STITLE_LIST:
	            viewTitle = (ViewTitle) convertView.getTag();
	            break;
	        case TYPE_AUTHER:
	            viewAuther = (ViewAuther) convertView.getTag();
	            break;
	        case TYPE_KEYWORD:
	            viewKeyWord = (ViewKeyWord) convertView.getTag();
	            break;
	        case TYPE_KEYWORD_LIST:
	            viewKeyList = (ViewKeyList) convertView.getTag();
	            break;
	    }
	    }
	    
	    switch (tag){	
	    case TYPE_STITLE_LIST:
	          // Section-title positions index slist directly, since they start at 0.
	          viewTitle.tv_title.setText(info.getSlist().get(position).getTitle());
	          // A new listener is attached on every bind, so the captured position always matches
	          // the row currently shown.
	          viewTitle.listview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(listener != null){
							listener.SectionTitle(position);
						}
					}
				});
	            break;
	    case TYPE_AUTHER:
	            viewAuther.tv_auther.setText("作者："+info.getNews_auther());
	            // A news time that does not parse as a long, including null, is caught here, and
	            // the time text is left as it was.
	            try {
					viewAuther.tv_aTime.setText(DataTimeUtils.shijianzTOString3(Long.valueOf(info.getNews_time())));
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}
	            break;
	    case TYPE_KEYWORD:	    	
	    	// The refresh icon and the batch button appear only with 5 or more words; 4 or fewer
	    	// hide both.
	    	if(info.getWlist().size()<5){
	    		viewKeyWord.img_refresh.setVisibility(View.GONE);
	    		viewKeyWord.tv_batch_reply.setVisibility(View.GONE);
	    	}else{
	    		viewKeyWord.img_refresh.setVisibility(View.VISIBLE);
	    		viewKeyWord.tv_batch_reply.setVisibility(View.VISIBLE);
	    	}	    		
	    	// A new TextViewAdapter is built on every bind of this row, so the grid reflects
	    	// info's current word list.
	    	TextViewAdapter tAdapter = new TextViewAdapter(context, info.getWlist());
	    	viewKeyWord.gv_case_words.setAdapter(tAdapter);
	    	viewKeyWord.gv_case_words.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int poi, long arg3) {
					if(listener != null){
						// Reports the grid position, which indexes the word list.
						listener.KeyWords(poi);
					}
				}
			});
	    	viewKeyWord.tv_batch_reply.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(listener != null){
						listener.Replace();
					}
				}
			});
			// Chooses between restarting the shared animation and stopping it.
			if(animal){			
		    	viewKeyWord.img_refresh.startAnimation(animation);
	    	}else
		    	viewKeyWord.img_refresh.clearAnimation();
	        break;
	    case TYPE_KEYWORD_LIST:
	            // Keyword entries start two rows after the last section title, so with 3 titles
	            // position 5 reads klist index 0.
	            viewKeyList.tv_keywords.setText(info.getKlist().get(position-stitles-2).getKeywd());
	            viewKeyList.tv_kTime.setVisibility(View.GONE);
	            try {
					viewKeyList.tv_kTime.setText(DataTimeUtils.shijianzTOString3(Long.valueOf(info.getKlist().get(position-stitles-2).getKeytime())));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
	            viewKeyList.listview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(listener != null){
							// Reports the klist index, not the list position.
							listener.KeyTitle(position-stitles-2);
						}
					}
				});
	            break;

	    }
	    return convertView;
	}
	
	class ViewTitle{
	    private TextView tv_title;
	    private LinearLayout listview;
	}
	
    class ViewAuther{
            private TextView tv_auther,tv_aTime;
    }

    class ViewKeyWord{
    	LinearLayout asd;
            private TextView tv_batch_reply , tv_keWord;
            private ImageView img_refresh; 
            private GridView gv_case_words;
    }
    
    class ViewKeyList{
            private TextView tv_kTime;
            private TextView tv_keywords;
            private LinearLayout listview;
    } 
    
	/**
	 * Sets the single receiver for all four click kinds, and a later call replaces the earlier
	 * one. Every callback is skipped while it is null.
	 */
	public void setOnItemClickListener(OnMyItemClickListener l) {
        this.listener = l;
    }

	/**
	 * KeyWords gets a grid position, KeyTitle a klist index and SectionTitle an slist index.
	 * Replace fires from the batch button.
	 */
	public interface OnMyItemClickListener {
		public void KeyWords(int position);
		public void Replace();
		public void KeyTitle(int position);
		public void SectionTitle(int position);
	}
}

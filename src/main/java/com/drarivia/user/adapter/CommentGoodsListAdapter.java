/*
 * Builds an editable review form with one row per Good: a rating bar, a description box with an
 * "n/100" counter, and an anonymous toggle. Every edit is written straight back into the Good
 * objects of the list, so getAllList later returns items that hold the user's scores, texts and
 * anonymous flags. Because rows are recycled, each bind first detaches the previous binding's text
 * watcher. It then restores the stored values and attaches listeners tied to the current position.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drarivia.user.entity.Good;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;

import java.util.ArrayList;
import java.util.List;

public class CommentGoodsListAdapter extends BaseAdapter {
    List<Good> alist = new ArrayList<>();
    Context context;
    boolean isNiMing = false;

    public CommentGoodsListAdapter(Context context, List<Good> alist) {
        this.context = context;
        this.alist = alist;
    }

    public void updateAdapter(List<Good> alists) {
        alist = alists;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return alist.size();
    }

    @Override
    public Object getItem(int i) {
        return alist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Returns the live list, not a copy, so the caller sees the values the rows wrote. A null list
     * yields a new empty list.
     */
    public List<Good> getAllList() {
        if (alist != null)
            return alist;
        else
            return new ArrayList<>();
    }

    /**
     * Holds the position of the row whose description box was last released after a touch, with -1
     * meaning none. getView uses it to give focus back to that box when rows are rebuilt, for
     * example after the anonymous toggle calls notifyDataSetChanged.
     */
    private int index = -1;

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_comment_good, null);
            holder.iv = (ImageView) view.findViewById(R.id.iv);
            holder.tv_good_name = (TextView) view.findViewById(R.id.tv_good_name);
            holder.tv_comment_good = (RatingBar) view.findViewById(R.id.tv_comment_good);
            holder.desc = (EditText) view.findViewById(R.id.desc);
            holder.edit_total = (TextView) view.findViewById(R.id.edit_total);
            holder.cb_select = (ImageView) view.findViewById(R.id.cb_select);
            holder.ll = (LinearLayout) view.findViewById(R.id.ll);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        DisplayImage.DisplayPic("https://203.0.113.10:443/" + alist.get(position).getGoods_img(), holder.iv, false);
        holder.tv_good_name.setText(alist.get(position).getGoods_name());
        // This listener is set before the setRating call below, and the fromUser check keeps that
        // programmatic call from writing to the item. Only a user drag stores a score; a drag to
        // 3.5 stores "3.5".
        holder.tv_comment_good.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                System.out.println(rating + ",---" + position + ",===" + fromUser);
                if (fromUser)
                    alist.get(position).setFenshu(rating + "");
            }
        });
        String bb = alist.get(position).getFenshu();
        // An unset score shows as zero stars. A stored score is parsed back with Float.valueOf,
        // which throws NumberFormatException on non-numeric text.
        if (TextUtils.isEmpty(bb))
            holder.tv_comment_good.setRating(Float.valueOf("0"));
        else
            holder.tv_comment_good.setRating(Float.valueOf(bb));
        // The previous binding's watcher is kept in the EditText tag. Removing it before setText
        // stops the recycled box from writing this row's text into the item it showed before.
        if (holder.desc.getTag() instanceof TextWatcher) {
            holder.desc.removeTextChangedListener((TextWatcher) holder.desc.getTag());
        }
        holder.desc.setText(alist.get(position).getNeirong());
        ViewHolder finalHolder = holder;
        TextWatcher sn1watcher = new SimpeTextWather() {
            // Stores the trimmed text, or an empty string, while the counter shows the untrimmed
            // length: typing "ab " stores "ab" but shows 3/100.
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    alist.get(position).setNeirong("");
                } else {
                    alist.get(position).setNeirong(s.toString().trim());
                }
                finalHolder.edit_total.setText(s.length() + "/100");
            }
        };
        finalHolder.desc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                    index = position;
                return false;
            }
        });
        if (index == position)
            finalHolder.desc.requestFocus();
        else
            finalHolder.desc.clearFocus();
        // The counter is refreshed here because the setText above ran with no watcher attached.
        finalHolder.edit_total.setText(finalHolder.desc.getText().length() + "/100");
        finalHolder.desc.addTextChangedListener(sn1watcher);
        // Saved in the tag so the next bind of this view can detach it.
        finalHolder.desc.setTag(sn1watcher);
        String aa = alist.get(position).getNiming();
        if (TextUtils.equals("1", aa)) {
            holder.cb_select.setBackground(context.getResources().getDrawable(R.drawable.check_ok));
        } else {
            holder.cb_select.setBackground(context.getResources().getDrawable(R.drawable.check_no));
        }
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggle this item's own anonymous flag
                isNiMing = !TextUtils.equals("1", alist.get(position).getNiming());
                // A value other than "1", null included, becomes "1", and "1" becomes "2".
                // isNiMing only carries the new state within this click.
                alist.get(position).setNiming(isNiMing ? "1" : "2");
                // The full rebind redraws the check icon from the stored flag.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    class ViewHolder {
        ImageView iv, cb_select;
        TextView tv_good_name, edit_total;
        RatingBar tv_comment_good;
        EditText desc;
        LinearLayout ll;
    }

    abstract class SimpeTextWather implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    }
}

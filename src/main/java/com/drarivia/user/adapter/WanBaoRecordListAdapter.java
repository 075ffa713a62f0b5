/*
 * Feeds a ListView with one header row followed by one row per WanBaoRecord. The header shows the
 * portrait stored in shared preferences and the balance and sign label passed to updateAdapter,
 * and its three tap targets go to an OnButtonClickListener. Content rows turn each record's type
 * into a label and a colored, signed amount rendered through Html.fromHtml. Every position above
 * zero maps to list index position - 1. Only updateAdapter filters out zero-amount records and
 * sets the header values, so until it runs the header shows a balance of "0".
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.WanBaoRecord;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataTimeUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class WanBaoRecordListAdapter extends BaseAdapter {
    /**
     * Holds the record rows only; the header is not stored here, which is why getCount adds one
     * and lookups subtract one.
     */
    List<WanBaoRecord> alist = new ArrayList<>();
    Context context;
    /**
     * Two view types: the header (TYPE_TITLE) at position 0 and records (TYPE_CONTENT) at every
     * other position.
     */
    final int TYPE_SUM = 2;
    final int TYPE_TITLE = 0;
    final int TYPE_CONTENT = 1;

    public WanBaoRecordListAdapter(Context context, List<WanBaoRecord> alist) {
        this.context = context;
        this.alist = alist;
    }

    /**
     * Copies into a new list every record whose wanbao is not the string "0". For amounts "5", "0"
     * and "-3", it keeps "5" and "-3". A null wanbao is kept, because TextUtils.equals treats it
     * as unequal to "0". sign and wanbao are stored before notifyDataSetChanged so that the redraw
     * sees them.
     */
    public void updateAdapter(List<WanBaoRecord> alists, String sign, String wanbao) {

        List<WanBaoRecord> mAList = new ArrayList<>();
        for (int i = 0; i < alists.size(); i++) {
            if (!TextUtils.equals("0", alists.get(i).getWanbao())) {
                mAList.add(alists.get(i));
            }

        }

        this.alist = mAList;
        this.sign = sign;
        this.wanbao = wanbao;

        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra row is the header, so an empty record list still yields one row.
        return alist.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Positions after the header map to index position - 1, so position 1 returns
        // alist.get(0); position 0 also reads index 0.
        if (position != 0) {
            return alist.get(position - 1);
        } else {
            return alist.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_SUM;
    }

    //返回item的类型
    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, so the recycler never hands a header view to
        // getContentView, or a record view to getTitleView.
        if (position == 0) {
            return TYPE_TITLE;
        } else {
            return TYPE_CONTENT;
        }
    }

    @Override
    public View getView(int position, View views, ViewGroup viewGroup) {
        View view = views;
        switch (getItemViewType(position)) {
            case TYPE_TITLE:
                view = getTitleView(position, views);
                break;

            case TYPE_CONTENT:
                view = getContentView(position, views);
                break;
        }
        return view;
    }

    /**
     * Binds one record row: the record at position - 1 supplies a label and a signed amount, and
     * its time field is parsed as a long for display.
     */
    private View getContentView(int position, View views) {
        View view = views;
        ContentViewHolder holder = null;
        if (view == null) {
            holder = new ContentViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_record_wan_bao, null);
            holder.tv_do_soming = (TextView) view.findViewById(R.id.tv_do_soming);
            holder.tv_wan_bao_record = (TextView) view.findViewById(R.id.tv_wan_bao_record);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (ContentViewHolder) view.getTag();
        }
//        sign:签到 topic:话题 wszl:完善资料 buy:购买 comment:商品评论 apply:回复 vo:视频 error:系统调整 mo:电话 twzx:图文
//        is_duihuan  1：日志，2：订单

        String do_soming = "";
        String wan_bao_record = "";
        // Shifted by one because position 0 is the header.
        WanBaoRecord wanBaoRecord = alist.get(position - 1);
        try {
            // Switching on a null type throws NullPointerException, which the catch below turns
            // into the same "系统调整" label and "+" amount as the default case.
            switch (wanBaoRecord.getType()) {
                case "sign":
                    do_soming = "签到";
                    wan_bao_record = "<font color=\"#DC5049\">" + "+" + wanBaoRecord.getWanbao() + "</font>";
                    break;

                case "topic":
                    do_soming = "发表话题";
                    wan_bao_record = "<font color=\"#DC5049\">" + "+" + wanBaoRecord.getWanbao() + "</font>";
                    break;

                case "wszl":
                    do_soming = "完善资料";
                    wan_bao_record = "<font color=\"#DC5049\">" + "+" + wanBaoRecord.getWanbao() + "</font>";
                    break;

                case "vo":
                    do_soming = "视频预约";
                    wan_bao_record = "<font color=\"#DC5049\">" + "+" + wanBaoRecord.getWanbao() + "</font>";
                    break;

                case "mo":
                    do_soming = "电话预约";
                    wan_bao_record = "<font color=\"#DC5049\">" + "+" + wanBaoRecord.getWanbao() + "</font>";
                    break;

                case "twzx":
                    do_soming = "图文咨询";
                    wan_bao_record = "<font color=\"#DC5049\">" + "+" + wanBaoRecord.getWanbao() + "</font>";
                    break;

                case "apply":
                    do_soming = "回复评论";
                    wan_bao_record = "<font color=\"#DC5049\">" + "+" + wanBaoRecord.getWanbao() + "</font>";
                    break;

                case "comment":
                    do_soming = "评价商品";
                    wan_bao_record = "<font color=\"#DC5049\">" + "+" + wanBaoRecord.getWanbao() + "</font>";
                    break;

                // Manual adjustments take their label from reason and their sign from symbol. With
                // wanbao "5", symbol "1" shows "+5" and any other symbol shows "-5", both in the
                // same red.
                case "change":
                    do_soming = wanBaoRecord.getReason();
                    if (TextUtils.equals("1", wanBaoRecord.getSymbol())) {
                        wan_bao_record = "<font color=\"#DC5049\">" + "+" + wanBaoRecord.getWanbao() + "</font>";
                    } else {
                        wan_bao_record = "<font color=\"#DC5049\">" + "-" + wanBaoRecord.getWanbao() + "</font>";
                    }

                    break;

                // Exchanges are shown with a minus sign in red.
                case "use":
                    do_soming = "兑换锦旗";
                    wan_bao_record = "<font color=\"#DC5049\">" + "-" + wanBaoRecord.getWanbao() + "</font>";
                    break;

                // Purchases show a green minus amount. is_duihuan "1" gives "兑换" plus the goods
                // name, "2" gives "订单" plus the order number and "抵用", and any other value leaves
                // the label empty.
                case "buy":
                    if (TextUtils.equals("1", wanBaoRecord.getIs_duihuan())) {
                        //  兑换+商品名称  (is_duihuan=1时有该字段)
                        do_soming = "兑换" + wanBaoRecord.getGoods_name();
                    } else if (TextUtils.equals("2", wanBaoRecord.getIs_duihuan())) {
                        //  订单+订单号+抵用 (is_duihuan=2时有这两个字段)
                        do_soming = "订单" + wanBaoRecord.getOrder_sn() + "抵用";
                    }
                    wan_bao_record = "<font color=\"#008000\">" + "-" + wanBaoRecord.getWanbao() + "</font>";
                    break;

                // Unrecognised types are shown as system adjustments with a plus sign.
                default:
                    do_soming = "系统调整";
                    wan_bao_record = "<font color=\"#DC5049\">" + "+" + wanBaoRecord.getWanbao() + "</font>";
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            do_soming = "系统调整";
            wan_bao_record = "<font color=\"#DC5049\">" + "+" + wanBaoRecord.getWanbao() + "</font>";
        }

        holder.tv_do_soming.setText(do_soming);
        // Html.fromHtml applies the font color tag, so only the amount text is colored.
        holder.tv_wan_bao_record.setText(Html.fromHtml(wan_bao_record));
        String time = wanBaoRecord.getTime();
        // The time is parsed with Long.valueOf outside the try, so a null or non-numeric time
        // throws here; the parsed long goes to DataTimeUtils.shijianzTOString5 for display.
        holder.tv_time.setText(DataTimeUtils.shijianzTOString5(Long.valueOf(time)));
        return view;
    }

    /**
     * Header values set by updateAdapter; while they are empty, the header shows a balance of "0"
     * and the alternate sign-button background.
     */
    String sign = "";
    String wanbao = "";

    /**
     * Binds the header row; the portrait is read from preferences on every bind, so a changed
     * portrait appears at the next redraw.
     */
    private View getTitleView(int position, View views) {
        View view = views;
        TitleViewHolder holder = null;
        if (view == null) {
            holder = new TitleViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_my_wan_bao_title, null);
            holder.menu_head = (RoundImageView) view.findViewById(R.id.menu_head);
            holder.tv_wanbao = (TextView) view.findViewById(R.id.tv_wanbao);
            holder.tv_sign = (TextView) view.findViewById(R.id.tv_sign);
            holder.ll_zwb = (LinearLayout) view.findViewById(R.id.ll_zwb);
            holder.ll_dh = (LinearLayout) view.findViewById(R.id.ll_dh);
            view.setTag(holder);
        } else {
            holder = (TitleViewHolder) view.getTag();
        }
        // A missing or empty portrait path uses the bundled default head image; otherwise the path
        // is appended to a fixed server prefix and loaded through DisplayImage.
        String portrait = MSharePrefsUtils.getStringPrefs("portrait", context, Constant.INFO);
        if (TextUtils.isEmpty(portrait)) {
            holder.menu_head.setBackground(context.getResources().getDrawable(R.drawable.default_head));
        } else {
            DisplayImage.LoadUserPic("https://203.0.113.10:443" + portrait, holder.menu_head, false);
        }

        // An empty balance is shown as "0" rather than a blank.
        if (TextUtils.isEmpty(wanbao)) {
            holder.tv_wanbao.setText("0");
        } else {
            holder.tv_wanbao.setText(wanbao);
        }

        // The button background depends only on whether the label equals "签到"; the label text
        // itself is shown as given.
        if (TextUtils.equals("签到", sign)) {
            holder.tv_sign.setBackground(context.getResources().getDrawable(R.drawable.tv_bac_yuan_jiao));
        } else {
            holder.tv_sign.setBackground(context.getResources().getDrawable(R.drawable.tv_hbac_yuan_jiao));
        }
        holder.tv_sign.setText(sign);

        // Listeners are attached again on each bind and read onButtonClickListener at tap time. A
        // listener set after the header was drawn still receives taps, and taps before any
        // listener is set do nothing.
        holder.tv_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.sign();
                }

            }
        });
        holder.ll_zwb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.recordWanBao();
                }

            }
        });

        holder.ll_dh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.exchangeWanBao();
                }

            }
        });

        return view;
    }

    class TitleViewHolder {
        RoundImageView menu_head;
        TextView tv_wanbao;
        TextView tv_sign;
        LinearLayout ll_zwb;
        LinearLayout ll_dh;
    }

    class ContentViewHolder {
        TextView tv_do_soming;
        TextView tv_wan_bao_record;
        TextView tv_time;
    }

    /**
     * Single callback target for all three header actions; null until setOnButtonClickListener is
     * called.
     */
    OnButtonClickListener onButtonClickListener;

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * Host callbacks: sign for the tv_sign button, recordWanBao for the ll_zwb area and
     * exchangeWanBao for the ll_dh area.
     */
    public interface OnButtonClickListener {
        void sign();

        void recordWanBao();

        void exchangeWanBao();
    }
}

/*
 * Shows purchased virtual cards as rows of select_card_item. Each row has the goods name, order
 * number, validity end, the card code in a colored span, a QR bitmap built from the card number,
 * and a status badge. updateAdapter swaps in a new list and refreshes the rows. A long press on
 * the code copies it to the clipboard and shows a toast. Views are reused through a ViewHolder
 * kept in each row's tag.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.entity.VirtualCard;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataTimeUtils;
import com.drarivia.user.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class CardNumListAdapter extends BaseAdapter {
    List<VirtualCard>  alist= new ArrayList<>();
    Context context;
    public CardNumListAdapter(Context context, List<VirtualCard> alist)
    {
        this.context = context;
        this.alist = alist;
    }
    /**
     * Replaces the list reference rather than copying its items, then triggers a rebind of the
     * visible rows.
     */
    public void updateAdapter(List<VirtualCard> alists)
    {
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

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view== null)
        {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.select_card_item, null);
            holder.iv_card_status = (ImageView)view.findViewById(R.id.iv_card_status);
            holder.card_name = (TextView)view.findViewById(R.id.card_name);
            holder.tv_order_id = (TextView)view.findViewById(R.id.tv_order_id);
            holder.tv_end_data = (TextView)view.findViewById(R.id.tv_end_data);
            holder.rv_card_pass = (TextView)view.findViewById(R.id.rv_card_pass);
            holder.iv_qr_code = (ImageView)view.findViewById(R.id.iv_qr_code);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        holder.card_name.setText(alist.get(i).getGoods_name());
        holder.tv_order_id.setText("订单编号: "+alist.get(i).getOrder_sn());
        // getEnd_date must hold a decimal long, because Long.valueOf throws NumberFormatException
        // on anything else. The parsed value is handed to DataTimeUtils for formatting.
        holder.tv_end_data.setText("有效期: "+DataTimeUtils.shijianzTOString2(Long.valueOf(alist.get(i).getEnd_date())));
        // The code is wrapped in a font tag so that only it takes the color, and Html.fromHtml
        // turns the markup into styled text rather than showing the tags.
        holder.rv_card_pass.setText(Html.fromHtml("<font color=\"#DC5049\">"+alist.get(i).getNcard_sn() + "</font>"));
        // A new QR bitmap is generated on every bind; it encodes the card number behind an "hfw:"
        // prefix, at the size 200 passed to ImageUtil.
        Bitmap bitmap = ImageUtil.createQRImage("hfw:"+alist.get(i).getCard_sn(), 200, true);
        holder.iv_qr_code.setImageBitmap(bitmap);
        // The anonymous listener needs an effectively final copy. It reads the text at press time,
        // so it copies whatever code the row shows at that moment.
        ViewHolder finalHolder1 = holder;
        holder.rv_card_pass.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cmb = (ClipboardManager)context.getSystemService(context.CLIPBOARD_SERVICE);
                // toString drops the span styling, so only the plain code, trimmed of surrounding
                // whitespace, goes to the clipboard.
                cmb.setText(finalHolder1.rv_card_pass.getText().toString().trim());
                AppConfig.Toast("复制成功");
                return false;
            }
        });
        // Expired (over "1") wins over used (is_use "2"). When neither is true, the background is
        // cleared.
        if(TextUtils.equals("1",alist.get(i).getOver())) {
            holder.iv_card_status.setBackground(context.getResources().getDrawable(R.drawable.yiguoqi));
        }else if((TextUtils.equals("2",alist.get(i).getIs_use()))){//已使用
            holder.iv_card_status.setBackground(context.getResources().getDrawable(R.drawable.yishiyong));
        }else{
            holder.iv_card_status.setBackground(null);
        }
        return view;
    }

    class  ViewHolder
    {
        ImageView iv_qr_code,iv_card_status;
        TextView card_name,tv_order_id,tv_end_data,rv_card_pass;
    }
}

/*
 * Lists syphilis test records, one row per SyphilisModel, showing the formatted test time, the
 * TPPA result, the RPR value and a result image. getView inflates or recycles a row through a
 * ViewHolder tag, rebinds every field for the current model and attaches update and delete
 * handlers. Those handlers only report the row position to the OnViewClickListener set through
 * setViewClickListener. The adapter itself never edits or removes items, so changes to the list
 * are left to its owner.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivia.user.entity.SyphilisModel;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataString;

import java.util.List;

public class SyphilisAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Held by reference, so edits the owner makes to this list appear after notifyDataSetChanged
     * is called.
     */
    private List<SyphilisModel> list;
    String is_import = "0";
    /**
     * Stays null until setViewClickListener(OnViewClickListener) is called, and clicks before that
     * are ignored.
     */
    OnViewClickListener viewClickListener;

    public SyphilisAdapter(Context context, List<SyphilisModel> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
        this.is_import = is_import;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Views are looked up only for a newly inflated row. Recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.syphilis_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvtesttime = (TextView) convertView.findViewById(R.id.syphilis_test_time);
            viewHolder.tvtppa = (TextView) convertView.findViewById(R.id.tppa);
            viewHolder.tvrpr = (TextView) convertView.findViewById(R.id.rpr);
            viewHolder.testresult = (ImageView) convertView.findViewById(R.id.syphilis_result);
            viewHolder.tv_delete = (LinearLayout) convertView.findViewById(R.id.tv_delete);
            viewHolder.tv_update = (LinearLayout) convertView.findViewById(R.id.tv_update);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each field below is overwritten, including in the cleared cases, so a recycled row never
        // shows an earlier record's data.
        SyphilisModel model = list.get(position);
        viewHolder.tvtesttime.setText(DataString.getStrTim2(model.getTest_time()));
        // TPPA code "1" shows negative (阴性) and "2" shows positive (阳性). Any other value clears
        // the text.
        if (TextUtils.equals(model.getTppa(), "1")) {
            viewHolder.tvtppa.setText("阴性");
        } else if (TextUtils.equals(model.getTppa(), "2")) {
            viewHolder.tvtppa.setText("阳性");
        } else {
            viewHolder.tvtppa.setText("");
        }
        // The RPR value is shown exactly as stored, without the code mapping that TPPA uses.
        viewHolder.tvrpr.setText(model.getRpr_value());
        // The result image is loaded only when a URL is present. Otherwise the image is cleared.
        if (!TextUtils.isEmpty(model.getResult_url())) {
            DisplayImage.LoadUserPic(model.getResult_url(), viewHolder.testresult, false);
        } else {
            viewHolder.testresult.setImageDrawable(null);
        }
        // Handlers are bound again on every call so that the captured position matches the record
        // now in the row.
        viewHolder.tv_update.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClickListener != null) {
                    viewClickListener.OnUpdateClick(position);
                }
            }
        });

        viewHolder.tv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClickListener != null) {
                    viewClickListener.OnDeleteClick(position);
                }

            }
        });
        return convertView;
    }

    class ViewHolder {
        LinearLayout tv_delete, tv_update;
        TextView tvtesttime, tvtppa, tvrpr;
        ImageView testresult;
    }

    /**
     * Positions are indexes into the current list, and the receiver looks up the record itself.
     */
    public interface OnViewClickListener {
        public void OnDeleteClick(int position);

        public void OnUpdateClick(int position);
    }

    /**
     * Replaces any earlier listener. Passing null turns off both the update and delete actions.
     */
    public void setViewClickListener(OnViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    public void setViewClickListener() {
    }
}

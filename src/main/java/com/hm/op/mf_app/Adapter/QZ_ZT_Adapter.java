/*
 * Shows a list of QZ_ZT topics as zt_item rows, each with the topic name on a background color
 * chosen by row position. Rows are reused through a Holder in the view tag.
 */
package com.hm.op.mf_app.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hm.op.mf_app.Bean.QZ_ZT;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app_employee.R;

import java.util.List;

public class QZ_ZT_Adapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference; getCount throws if it is null.
     */
    private List<QZ_ZT> qz_ZTs;


    /**
     * Seven fixed colors, taken in turn by position.
     */
    private final String[] colors={"#7ed7ff","#fdabcd","#cbb5fd","#f7d174","#a7f18b","#62d9e7","#caec5e"};

    public QZ_ZT_Adapter(Context context,List<QZ_ZT> qz_ZTs) {
        this.inflater = LayoutInflater.from(context);
        this.qz_ZTs = qz_ZTs;
    }

    @Override
    public int getCount() {
        return qz_ZTs.size();
    }

    @Override
    public QZ_ZT getItem(int position) {
        return qz_ZTs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.zt_item, parent, false);
            holder.txtName = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_name);
            holder.layout=(RelativeLayout) ToolsUtils.getAdapterView(convertView,R.id.l);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        QZ_ZT qz_ZT = getItem(position);
        if (qz_ZT != null) {
            holder.txtName.setText(StringUtils.removeAnyTypeStr(qz_ZT.NAME));
            // The colors repeat from the eighth topic on.
            holder.layout.setBackgroundColor(Color.parseColor(colors[position % colors.length]));
        }
        return convertView;
    }

    /**
     * Child views of a topic row, found once at inflation.
     */
    private static class Holder {
        TextView txtName;
        RelativeLayout layout;
    }

}

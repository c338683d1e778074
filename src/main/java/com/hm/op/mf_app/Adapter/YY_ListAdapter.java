/*
 * Lists YY_ListInfo entries in yy_list_item rows and passes user actions to a MenuClick supplied
 * by the caller. Each row shows HYXM, XMMC, CreateTime converted by DateTimeUtil.GetTime, and a
 * time range built from KSSJ and JSSJ. InfoStatus picks the status text and whether the single
 * action button is shown and what it reads. Tapping the row always calls details. Tapping the
 * button calls the MenuClick method for the same InfoStatus, so the label switch and the click
 * switch must stay in step.
 */
package com.hm.op.mf_app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.op.mf_app.Bean.YY_ListInfo;
import com.hm.op.mf_app.Utils.DateTimeUtil;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app_employee.R;

import java.util.List;

public class YY_ListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<YY_ListInfo> detailsInfos;
    /**
     * Must not be null: the row and button listeners call it without a check.
     */
    private MenuClick click;

    /**
     * Implemented by the host; each method receives the tapped row's entry. details is reached
     * from the whole row, and the other four only from the button, chosen by InfoStatus.
     */
    public interface MenuClick{
        void details(YY_ListInfo yy_listInfo);//详情页
        void fwwc(YY_ListInfo yy_listInfo);//完成服务
        void ksfw(YY_ListInfo yy_listInfo);//开始服务
        void qxyy(YY_ListInfo yy_listInfo);//取消预约
        void tyqx(YY_ListInfo yy_listInfo);//同意取消
    }

    public YY_ListAdapter(Context context, List<YY_ListInfo> detailsInfos, MenuClick click) {
        this.inflater = LayoutInflater.from(context);
        this.detailsInfos = detailsInfos;
        this.click = click;

    }

    @Override
    public int getCount() {
        // Throws NullPointerException if the constructor was given a null list.
        return detailsInfos.size();
    }

    @Override
    public YY_ListInfo getItem(int position) {
        return detailsInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;

        // Views are looked up only for a newly inflated row. Recycled rows reuse the Holder from
        // the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.yy_list_item, parent, false);
            holder.layout = (LinearLayout)ToolsUtils.getAdapterView(convertView, R.id.k);
            holder.txtName = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_kfmc);
            holder.txtXM_Name = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_xmmc);
            holder.txtYYSJ = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_yysj);
            holder.txtFWSJ = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_fwsj);
            holder.txtStatus = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_yyzt);
            holder.btnClick = (Button)ToolsUtils.getAdapterView(convertView, R.id.btn);

            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        final YY_ListInfo detailsInfo = getItem(position);

        // A null entry keeps the previous entry's texts and listeners on a recycled row, so its
        // taps still act on that earlier entry.
        if (detailsInfo != null) {

            holder.txtName.setText(StringUtils.removeAnyTypeStr(detailsInfo.HYXM));

            holder.txtXM_Name.setText(StringUtils.removeAnyTypeStr(detailsInfo.XMMC));

            String time = StringUtils.removeAnyTypeStr(detailsInfo.CreateTime);
            // CreateTime always goes through GetTime here, with no check for "(".
            time = DateTimeUtil.GetTime(time);
            holder.txtYYSJ.setText(time);


            String kssj = StringUtils.removeAnyTypeStr(detailsInfo.KSSJ);
            String jssj = StringUtils.removeAnyTypeStr(detailsInfo.JSSJ);

            // Date and start time come from KSSJ (patterns "yyyy-MM-dd" and "HH:mm"), and only the
            // "HH:mm" part of JSSJ is shown after "至". A range ending on another day therefore
            // shows only its end time.
            holder.txtFWSJ.setText(DateTimeUtil.GetTime(kssj,"yyyy-MM-dd")+" "
                    +DateTimeUtil.GetTime(kssj,"HH:mm")
                    +"至"+DateTimeUtil.GetTime(jssj,"HH:mm"));

            // Copied into a final local so the label switch and the button listener both use the
            // status this row was bound with.
            final int InfoStatus = detailsInfo.InfoStatus;

            // Every branch sets both the status text and the button visibility, because a recycled
            // row may still carry a visible button from its previous entry.
            switch (InfoStatus){
                case -5://服务过期
                    holder.txtStatus.setText("服务已过期");
                    holder.btnClick.setVisibility(View.GONE);
                    break;
                case -4://技师申请取消
                    holder.txtStatus.setText("技师申请取消");
                    holder.btnClick.setVisibility(View.GONE);
                    break;
                case -3://预约取消
                    holder.txtStatus.setText("预约已取消");
                    holder.btnClick.setVisibility(View.GONE);
                    break;
                // Only -2, 2, 3 and 4 show the button. Each label here must match the action the
                // click switch calls for that status: -2 tyqx, 2 qxyy, 3 ksfw, 4 fwwc.
                case -2://会员取消
                    holder.txtStatus.setText("会员取消");
                    holder.btnClick.setVisibility(View.VISIBLE);
                    holder.btnClick.setText("同意取消");
                    break;
                case 2://会员预约
                    holder.txtStatus.setText("会员预约");
                    holder.btnClick.setVisibility(View.VISIBLE);
                    holder.btnClick.setText("取消预约");
                    break;
                case 3://会员到店
                    holder.txtStatus.setText("会员到店");
                    holder.btnClick.setVisibility(View.VISIBLE);
                    holder.btnClick.setText("开始服务");
                    break;
                case 4://正在服务
                    holder.txtStatus.setText("正在服务");
                    holder.btnClick.setVisibility(View.VISIBLE);
                    holder.btnClick.setText("服务完成");
                    break;
                case 5://服务完成
                    holder.txtStatus.setText("服务完成");
                    holder.btnClick.setVisibility(View.GONE);
                    break;
                case 6://订单已完成
                    holder.txtStatus.setText("订单已完成");
                    holder.btnClick.setVisibility(View.GONE);
                    break;
                    // Any status not listed, such as 0 or 1, hides the button and shows the
                    // unknown-status text.
                    default://未知状态
                        holder.txtStatus.setText("未知状态");
                        holder.btnClick.setVisibility(View.GONE);
                        break;

            }


            // New listeners are set on every bind, replacing those of the row's previous entry, so
            // taps act on detailsInfo.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.details(detailsInfo);
                }
            });

            holder.btnClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Statuses that hide the button have no case, so the switch does nothing for
                    // them.
                    switch (InfoStatus){

                        case -2:
                            click.tyqx(detailsInfo);
                            break;
                        case 2:
                            click.qxyy(detailsInfo);
                            break;
                        case 3:
                            click.ksfw(detailsInfo);
                            break;
                        case 4:
                            click.fwwc(detailsInfo);
                            break;


                    }
                }
            });

        }

        return convertView;
    }

    private static class Holder {
        public TextView txtName;
        public TextView txtXM_Name;
        public TextView txtYYSJ;
        public TextView txtFWSJ;
        public TextView txtStatus;
        public Button btnClick;
        public LinearLayout layout;
    }
}

/*
 * Feeds a ListView from strings whose last character is a status flag: 0 shows a check icon, 1 an
 * error icon, anything else no icon, and the shown text drops that character. Rows are recycled
 * through a ViewHolder kept in the view's tag, and every third row shows a divider line.
 */
package com.melsaria.powermanager.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.melsaria.powermanager.R;

import java.util.List;

public class RecheckAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Held by reference, so getCount and getView always see the caller's current contents.
     */
    private final List<String> mDatas;

    public RecheckAdapter(Context context, List<String> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder{
        ImageView mResultIv;
        TextView mCodeTv;
        TextView mLineTv;
    }

    /**
     * Context.getDrawable(int) needs API 21, which this annotation declares.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_single_text_layout,null,false);
            holder=new ViewHolder();
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }

        // These lookups run on every call, even for a reused view, so the holder only saves
        // creating a new object.
        holder.mCodeTv=convertView.findViewById(R.id.code_tv);
        holder.mResultIv=convertView.findViewById(R.id.result_iv);
        holder.mLineTv=convertView.findViewById(R.id.line_tv);
        /*每三项中的最后一项（position 为 2、5、8……）显示分隔线，其余隐藏*/
        if ((position+1)%3==0){
            holder.mLineTv.setVisibility(View.VISIBLE);
        }else {
            holder.mLineTv.setVisibility(View.GONE);
        }
        /*尾数是0显示正确图标，尾数是1显示错误图标，其余不显示图标；文字均去掉尾数*/
        if (mDatas.get(position)!=null&&mDatas.get(position).length()>0){
            if ("0".equals(mDatas.get(position).substring(mDatas.get(position).length()-1))){
                holder.mCodeTv.setText(mDatas.get(position).substring(0,mDatas.get(position).length()-1));
                holder.mResultIv.setImageDrawable(mContext.getDrawable(R.drawable.icon_right));
            }else if ("1".equals(mDatas.get(position).substring(mDatas.get(position).length()-1))){
                holder.mCodeTv.setText(mDatas.get(position).substring(0,mDatas.get(position).length()-1));
                holder.mResultIv.setImageDrawable(mContext.getDrawable(R.drawable.icon_error));
            }else {
                holder.mCodeTv.setText(mDatas.get(position).substring(0,mDatas.get(position).length()-1));
                holder.mResultIv.setImageDrawable(null);
            }
        }

        return convertView;
    }
}

/*
 * Turns a list of strings into styled single-line TextView tags; TagCloudLayout.setAdapter calls
 * getCount and getView to build one child per string.
 */
package dalrivan.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrivan.R;

import java.util.List;

/**
 * 标签适配器，每个标签是一个圆角背景的 TextView
 */
public class TagBaseAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;

    public TagBaseAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero items, so loops bounded by getCount never call getItem, which
        // has no null check of its own.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvTag;
        if (convertView == null) {
            // Padding is given in dp and converted with the screen density: at density 2 it
            // becomes 20 px at the sides and 8 px at top and bottom, and the int cast drops any
            // fraction.
            float density = mContext.getResources().getDisplayMetrics().density;
            int padH = (int) (10 * density);
            int padV = (int) (4 * density);
            tvTag = new TextView(mContext);
            tvTag.setBackgroundResource(R.drawable.evaluate_text_yuanjiao);
            tvTag.setPadding(padH, padV, padH, padV);
            tvTag.setGravity(Gravity.CENTER);
            tvTag.setSingleLine(true);
            tvTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvTag.setTextColor(mContext.getResources().getColor(R.color.pony_master_theme));
        } else {
            // A recycled view is cast straight to TextView, so it must be one that this adapter
            // created; only the text is reset on reuse.
            tvTag = (TextView) convertView;
        }
        tvTag.setText(getItem(position));
        return tvTag;
    }
}

/*
 * Wraps one inflated row and caches its child views by id. It stores itself in the row's tag, so a
 * recycled row gives back the same holder.
 */
package dalrivan.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用ViewHolder，缓存行内的控件
 */
public class CommonViewHolder {

    private SparseArray<View> mViews = new SparseArray<View>();
    private View mConvertView;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflating against the parent without attaching gives the row the parent's layout params
        // and leaves attachment to the list.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static CommonViewHolder getViewHolder(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId);
        }
        return (CommonViewHolder) convertView.getTag();
    }

    public <T extends View> T getView(int id) {
        View view = mViews.get(id);
        // A missing id is not remembered: null is stored, so the next call searches again.
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    public View getMConvertView() {
        return mConvertView;
    }
}

/*
 * BaseAdapter that inflates one layout per row through CommonViewHolder and leaves the binding to
 * fillData. It reads rows from the list reference it was given.
 */
package dalrivan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：持有调用方的列表，调用方修改列表后 notifyDataSetChanged 即可
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> listDatas;
    private int layoutId;

    public CommonAdapter(Context context, List<T> listDatas, int layoutId) {
        this.mContext = context;
        this.listDatas = listDatas;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return listDatas == null ? 0 : listDatas.size();
    }

    @Override
    public T getItem(int position) {
        return listDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its holder in the view tag, so its cached child views are reused
        // instead of being inflated again.
        CommonViewHolder holder = CommonViewHolder.getViewHolder(mContext, convertView, parent, layoutId);
        fillData(holder, position);
        return holder.getMConvertView();
    }

    /**
     * 填充每一行的数据
     */
    protected abstract void fillData(CommonViewHolder holder, int position);
}

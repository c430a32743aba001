/*
 * Shows map points of interest, one row per PoiItem: each row's address line is the item's snippet
 * and its name is the item's title.
 */
package dalrivan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.dalrivan.R;

import java.util.List;

@SuppressLint("InflateParams")
public class LocationPoiAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PoiItem> poiItems;

	public LocationPoiAdapter(Context mContext, List<PoiItem> poiItems) {
		// setPoiItems only stores the list and notifies observers; the inflater is first used in
		// getView.
		setPoiItems(poiItems);
		inflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		// The list must be non-null, because its size is read directly.
		return getPoiItems().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		POIViewHolder viewHolder;
		// A new row is inflated and its two text views are cached in the tag; a recycled row
		// reuses that holder and skips the view lookups.
		if (convertView == null) {
			viewHolder = new POIViewHolder();
			convertView = inflater.inflate(R.layout.actvity_location_poi_lv_item, null);
			viewHolder.mPOIaddress = (TextView) convertView.findViewById(R.id.sevalo_poi_item_address);
			viewHolder.mPOIname = (TextView) convertView.findViewById(R.id.sevalo_poi_item_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (POIViewHolder) convertView.getTag();
		}
		viewHolder.mPOIaddress.setText(getPoiItems().get(position).getSnippet());
		viewHolder.mPOIname.setText(getPoiItems().get(position).getTitle());
		return convertView;
	}

	
	class POIViewHolder {
		TextView mPOIaddress;
		TextView mPOIname;
	}
	
	public List<PoiItem> getPoiItems() {
		return poiItems;
	}

	/**
	 * Swaps the list reference and refreshes any attached list view.
	 */
	public void setPoiItems(List<PoiItem> poiItems) {
		this.poiItems = poiItems;
		notifyDataSetChanged();
	}
}

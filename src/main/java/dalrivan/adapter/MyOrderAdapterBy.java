/*
 * Displays maintenance orders, one row per order. Each row shows a contact line, the equipment
 * model, the address, and a status label, colour and icon chosen from the order's OsState code.
 * The list is held by reference, so clean empties the caller's list too. A page counter starting
 * at 1 serves the caller's paging, and the user id and token are read from shared preferences when
 * the adapter is built.
 */
package dalrivan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baselibrary.utils.LogUtils;
import com.dalrivan.R;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;

import dalrivan.bean.AllOrderBean;
import dalrivan.incterface.ResultCallBack;
import dalrivan.utils.SharePreferenceUtils;
import dalrivan.view.OrderCancelDialog;

/**
 * 保养订单
 * 
 */
public class MyOrderAdapterBy extends BaseAdapter implements OrderCancelDialog.CancelListener ,ResultCallBack{
	private Context context;
	private List<AllOrderBean.items.OrderList> listDatas;
	private int layoutId;
	private String obid;

	private int page=1;
	private String suid;

	/** toKen **/
	private String token;

	public MyOrderAdapterBy(Context context, List<AllOrderBean.items.OrderList> listDatas,
			int layoutId) {
		this.context = context;
		this.listDatas = listDatas;
		this.layoutId = layoutId;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Both are read with a null default, so they stay null when nothing has been stored.
		token = SharePreferenceUtils.getStringSharePerference(context,
				"TOKEN", null);
		suid = SharePreferenceUtils.getStringSharePerference(context,
				"S_UID", null);
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView still need a non-null list.
		return listDatas == null ? 0 : listDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return listDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CommonViewHolder holder = CommonViewHolder.getViewHolder(context,
				convertView, parent, layoutId);
		String osState = listDatas.get(position).OsState;
		String model = listDatas.get(position).Model;
		String phonenmb = listDatas.get(position).LinkPhone;
		String linkMan = listDatas.get(position).Linkman;
		String address = listDatas.get(position).LinkAddress;
		
		TextView tvByWx = (TextView) holder.getView(R.id.tv_by_wx);
		ImageView ivTag = (ImageView) holder.getView(R.id.iv_tag);
		TextView tvServiceCla = (TextView) holder.getView(R.id.tv_service_cla);
		TextView tvPhone = (TextView) holder.getView(R.id.tv_phone);
		TextView tvEquipmentName = (TextView) holder.getView(R.id.tv_equipment_name);
		TextView tvAddress = (TextView) holder.getView(R.id.tv_address);
		
		tvByWx.setText("保养设备");
		// Java string concatenation turns a null name or phone into the text "null".
		tvPhone.setText(linkMan + "  " + phonenmb);
		tvEquipmentName.setText(model);
		tvAddress.setText(address);
		// OsState must not be null, because a switch on a null String throws NullPointerException.
		// Codes 1 and 2 both show closed, 3 and 4 both show in service, and 5 shows completed. Any
		// other code leaves these three views untouched, so a recycled row keeps its earlier
		// status.
		switch (osState) {
		case "1": // 已关闭
			tvServiceCla.setText("已关闭");
			tvServiceCla.setTextColor(context.getResources().getColor(R.color.pony_master_text_gra_more));
			ivTag.setImageResource(R.drawable.is_orver);
			break;
		case "2": // 已关闭 
			tvServiceCla.setText("已关闭");
			tvServiceCla.setTextColor(context.getResources().getColor(R.color.pony_master_text_gra_more));
			ivTag.setImageResource(R.drawable.is_orver);
			break;
		case "3": // 服务中
			tvServiceCla.setText("服务中");
			tvServiceCla.setTextColor(context.getResources().getColor(R.color.pony_master_theme));
			ivTag.setImageResource(R.drawable.un_orver);
			break;
		case "4": // 服务中
			tvServiceCla.setText("服务中");
			tvServiceCla.setTextColor(context.getResources().getColor(R.color.pony_master_theme));
			ivTag.setImageResource(R.drawable.un_orver);
			break;
		case "5": // 已完成
			tvServiceCla.setText("已完成");
			tvServiceCla.setTextColor(context.getResources().getColor(R.color.pony_master_text_gra_more));
			ivTag.setImageResource(R.drawable.is_orver);
			break;
		}
		return holder.getMConvertView();
	}

	/**
	 * Clears in place and always notifies, so attached views refresh even when the list was
	 * already empty.
	 */
	public void clean() {
		if (listDatas.size() > 0) {
			listDatas.clear();
		}
		this.notifyDataSetChanged();
	}
	public int nextPage(){
		// Pre-increments, so from page 1 the first call returns 2; resetPage goes back to 1 before
		// a fresh load.
		return ++page;
	}
	public void resetPage(){
		page=1;
	}
	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * 订单的保留
	 */
	@Override
	public void think() {
		
	}

	/**
	 * 订单的关闭
	 */
	@Override
	public void sure() {
	}


	@Override
	public void onSuccess(String response, int flag) {
		// Replies are only logged; the flag is not inspected.
		LogUtils.d("已完成", response);
	}

	@Override
	public void onFailure(Request request, IOException e, int flag) {

	}

}

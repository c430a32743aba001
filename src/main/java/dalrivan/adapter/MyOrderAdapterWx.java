/*
 * Displays repair orders, one row per order. Each row shows a repair label, the contact name and
 * phone, the model, the address, and a status from OsState. The list is held by reference and
 * cleared in place by clean, and a page counter starting at 1 serves the caller's paging.
 */
package dalrivan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivan.R;

import java.util.List;

import dalrivan.bean.AllOrderBean;

/**
 * 维修订单
 * 
 */
public abstract class MyOrderAdapterWx extends BaseAdapter {
	private Context context;
	private List<AllOrderBean.items.OrderList> listDatas;
	private int layoutId;
	private int page=1;
	
	
	public MyOrderAdapterWx(Context context, List<AllOrderBean.items.OrderList> listDatas,
			int layoutId) {
		this.context = context;
		this.listDatas = listDatas;
		this.layoutId = layoutId;
		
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
		
		tvByWx.setText("维修设备");
		// A null Linkman or LinkPhone is concatenated as the text "null".
		tvPhone.setText(linkMan + "  " + phonenmb);
		tvEquipmentName.setText(model);
		tvAddress.setText(address);
		// A null OsState throws NullPointerException here. Codes 1 and 2 show closed, 3 and 4 show
		// in service, and 5 shows completed. Other codes leave the label, colour and icon as a
		// recycled row had them.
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

	public void clean() {
		// Empties the caller's list itself, then always notifies.
		if (listDatas.size() > 0) {
			listDatas.clear();
		}
		this.notifyDataSetChanged();
	}
	public int nextPage(){
		// Returns the incremented value, so from page 1 the first call gives 2.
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

}

/*
 * Shows a list of bank names loaded from a web service and hands the tapped name back to the
 * calling activity. initView binds the views, attaches an adapter over listDatas and starts an
 * async POST tagged with flag 1. onSuccess parses the JSON reply and refills the adapter.
 * onItemClick returns the chosen row's name as the activity result and closes the screen.
 */
package dalrivan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrivan.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import dalrivan.adapter.CommonAdapter;
import dalrivan.adapter.CommonViewHolder;
import dalrivan.bean.BankNameListBean;
import dalrivan.bean.BankNameListBean.Items.SevaloList;
import dalrivan.http.OKHttpUtils;
import dalrivan.http.RequestParams;
import dalrivan.incterface.ResultCallBack;
import dalrivan.utils.SharePreferenceUtils;

public class BankListActivity extends BaseActivity implements ResultCallBack, AdapterView.OnItemClickListener {

	private BankListAdapter mAdapter;
	/**
	 * Starts empty, so no rows show until a good response arrives; onItemClick reads names from it
	 * by row position.
	 */
	private List<SevaloList> listDatas = new ArrayList<BankNameListBean.Items.SevaloList>();
	private ListView lvBankList;

	private ImageView ivSetting;

	private ImageView ivBack;

	private TextView tvTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_list);
	}

	@Override
	public void initView() {
		lvBankList = $(R.id.lv_bank_list);
		ivBack = $(R.id.iv_user);
		tvTitle = $(R.id.tv_title_text);
		ivSetting = $(R.id.iv_message);
		mAdapter = new BankListAdapter(mContext, listDatas, R.layout.item_bank_name);
		lvBankList.setAdapter(mAdapter);
		lvBankList.setOnItemClickListener(this);
		ivSetting.setVisibility(View.GONE);
		ivBack.setImageResource(R.drawable.back);
		tvTitle.setText("银行列表");
		// The back icon reuses the iv_user view, so onClick treats a click on that id as back
		// navigation.
		ivBack.setOnClickListener(this);

		// Called only after the adapter is set, so onSuccess always has an adapter to refresh.
		getDataFromWeb();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_user:
			onBackPressed();
			break;

		}
	}

	private void getDataFromWeb() {
		// Falls back to "-1" for the user id and token when none are stored.
		String suid = SharePreferenceUtils.getStringSharePerference(mContext,
				"S_UID", "-1");
		String token = SharePreferenceUtils.getStringSharePerference(mContext,
				"TOKEN", "-1");
		OKHttpUtils.getInstance().postAsync(mContext,
				"https://api.repair-service.example/exm_api2.0/SEVALOAPI.svc/Json/getBankName",
				new RequestParams().getBank(suid, token), this, true, 1);
	}

	/**
	 * Network failures are ignored and the list stays as it was.
	 */
	@Override
	public void onFailure(Request request, IOException e, int flag) {
	}

	@Override
	public void onSuccess(String response, int flag) {
		switch (flag) {
		case 1:
			// Bad JSON, a null code or an empty items list throws here and is caught silently,
			// leaving the list unchanged.
			try {
				BankNameListBean bankNameListBean = JSON.parseObject(response,
						BankNameListBean.class);
				// Only a code of "1" updates the list, and only the first item's SevaloList is
				// shown.
				if (bankNameListBean.getCode().equals("1")) {
					mAdapter.refresh(bankNameListBean.getItems().get(0)
							.getSevaloList());
				}
			} catch (Exception e) {
			}
			break;

		}
	}

	public class BankListAdapter extends CommonAdapter<SevaloList> {

		public BankListAdapter(Context context, List<SevaloList> listDatas,
				int layoutId) {
			super(context, listDatas, layoutId);

		}

		/**
		 * Clears first, so the old rows are replaced rather than added to.
		 */
		public void refresh(List<SevaloList> list) {
			listDatas.clear();
			listDatas.addAll(list);
			notifyDataSetChanged();

		}

		@Override
		protected void fillData(CommonViewHolder holder, int position) {
			
			TextView tvBankName = holder.getView(R.id.tv_bank_name);
			
			// Appending "" turns a null name into the text "null" rather than throwing.
			tvBankName.setText(listDatas.get(position).getName() + "");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("CARD_NAME", listDatas.get(position).getName());
		setResult(RESULT_OK, returnIntent);
		finish();
	}
}

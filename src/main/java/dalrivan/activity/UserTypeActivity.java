/*
 * Lets the user pick one or more partner types from a list loaded from the server, then saves the
 * choice. initView builds the list and submit button and starts the list request. When the reply
 * arrives with flag 1, the list is refilled and syncData preselects the names passed in the
 * USER_TYPE extra. Tapping a row toggles its selection and rewrites tvTypes with the joined names,
 * and a text watcher enables or greys out submit from that text. Submit posts the selected ids
 * with flag 2, and a successful reply ends the activity with RESULT_OK.
 */
package dalrivan.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrivan.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import dalrivan.adapter.CommonAdapter;
import dalrivan.adapter.CommonViewHolder;
import dalrivan.bean.BaseBean;
import dalrivan.bean.UserTypeBean;
import dalrivan.http.OKHttpUtils;
import dalrivan.http.RequestParams;
import dalrivan.incterface.ResultCallBack;
import dalrivan.utils.SharePreferenceUtils;

/**
 * 合伙人类型选择
 */
public class UserTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener, ResultCallBack{

	/**
	 * The adapter is built with this same list, so refilling it here changes what the list view
	 * shows once notifyDataSetChanged runs.
	 */
	private List<UserTypeBean.Items> listDatas =new ArrayList<>();
	/**
	 * Overwritten by fillData on each row it fills, so this and cbIschek hold only the most
	 * recently filled row's views.
	 */
	private TextView tvAddress;
	private CheckBox cbIschek;
	private TextView tvTypes;
	private UserTypeAdapter userTypeAdapter;
	private Button btnSubmit;
	private String mType="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_type);
	}

	@Override
	public void initView() {
		ImageView ivBack = (ImageView) this.findViewById(R.id.iv_user);
		ImageView ivSetting = (ImageView) this.findViewById(R.id.iv_message);
		TextView tvTitleText = (TextView) this.findViewById(R.id.tv_title_text);
		tvTypes =(TextView)this.findViewById(R.id.tv_user_type);
		btnSubmit =(Button)this.findViewById(R.id.btn_submit);
		
		ivBack.setImageResource(R.drawable.back);
		tvTitleText.setText("合伙人类型");
		ivSetting.setVisibility(View.GONE);
		ivBack.setOnClickListener(this);
		ListView lvAddress =(ListView)this.findViewById(R.id.lv_user_type);
		userTypeAdapter =new UserTypeAdapter(this, listDatas, R.layout.select_address_item);
		lvAddress.setAdapter(userTypeAdapter);
		lvAddress.setOnItemClickListener(this);
		
		/**
		 * 根据已选类型改变提交按钮状态
		 */
		tvTypes.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Fires on every change to tvTypes, including the setText calls in syncData and
				// onItemClick, so the button state follows the selection.
				checkInput(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Asynchronous; the reply reaches onSuccess with flag 1.
		getListFromWeb();
		btnSubmit.setOnClickListener(this);
		// Runs after setOnClickListener because setting a listener makes the button clickable;
		// this call then disables it while tvTypes is still empty.
		checkInput(tvTypes.getText());
		ivBack.setOnClickListener(this);
		
	}
	private void syncData() {
		// Reads the comma-separated type names to preselect.
		mType= getIntent().getStringExtra("USER_TYPE");
		// Runs only after a successful list reply has refilled listDatas. Each comma-separated
		// part must equal a type name exactly, so "A,B" selects the items named A and B and leaves
		// the others unchanged.
		if (mType != null && !"".equals(mType)) {
			String[] mBStrings = mType.split(",");
			for (int i = 0; i < listDatas.size(); i++) {
				for (int j = 0; j < mBStrings.length; j++) {
					if (mBStrings[j].equals(listDatas.get(i).getTypename())) {
							listDatas.get(i).setSelect(true);
					}
				}
			}
		}
		userTypeAdapter.notifyDataSetChanged();
		
		// List.toString gives "[A, B]" and stripping the brackets leaves "A, B". No selection
		// gives "[]" and so empty text, which disables submit through the text watcher.
		String selectName = userTypeAdapter.getSelectName().toString().replace("[", "").replace("]", "");
		tvTypes.setText(selectName);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit:
			  saveUserType();
			break;
        case R.id.iv_user:
			   this.onBackPressed();
			break;
		}
	}
	/**
	 * 获得服务器的数据
	 */
	private void getListFromWeb() {
		RequestParams requestParams = new RequestParams();
		String suid = SharePreferenceUtils.getStringSharePerference(mContext, "S_UID", "-1");
		String token = SharePreferenceUtils.getStringSharePerference(mContext, "TOKEN", "-1");
		Map<String, String> params = requestParams.getMolesList(suid, token);
		OKHttpUtils.getInstance().postAsync(mContext, "https://api.repair-service.example/exm_api2.0/SEVALOAPI.svc/Json/GetTypeList", params, this, true, 1);
	}
	/**
	 * 提交保存
	 */
	public void saveUserType() {
		RequestParams requestParams = new RequestParams();
		String suid = SharePreferenceUtils.getStringSharePerference(mContext,"S_UID", "-1");
		String token = SharePreferenceUtils.getStringSharePerference(mContext,"TOKEN", "-1");
		// Joined the same way but with spaces removed too, so ids 3 and 7 become "[3, 7]" and then
		// "3,7".
		String severTypes=userTypeAdapter.getSelectId().toString().replace("[", "").replace("]", "").replace(" ", "");
		Map<String, String> params =requestParams.saveSeverType(suid, token, severTypes);
		OKHttpUtils.getInstance().postAsync(mContext, "https://api.repair-service.example/exm_api2.0/SEVALOAPI.svc/Json/SaveServerType", params, this, true, 2);
	}
	/**
	 * 检查是否有已选内容 改变提交按钮的显示状态
	 */
	public void checkInput(CharSequence s) {
		if (s.length() > 0) {
			btnSubmit.setBackgroundResource(R.color.pony_master_theme);
			btnSubmit.setClickable(true);
		} else {
			btnSubmit.setBackgroundResource(R.color.pony_master_sex_gra_small);
			btnSubmit.setClickable(false);
		}
	}

	/**
	 * 点击切换选中状态
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Toggles the tapped item, then redraws and rewrites tvTypes so the checkbox, summary text
		// and button state stay in step.
		boolean selected = listDatas.get(position).isSelect();
		listDatas.get(position).setSelect(!selected);
		userTypeAdapter.notifyDataSetChanged();
		
		String selectName = userTypeAdapter.getSelectName().toString().replace("[", "").replace("]", "");
		tvTypes.setText(selectName);
	}
	
	/**
	 * Both getters scan the activity's listDatas, the list this adapter was built with, and return
	 * results in list order.
	 */
	private class UserTypeAdapter extends CommonAdapter<UserTypeBean.Items> {

		public UserTypeAdapter(Context context, List<UserTypeBean.Items> listDatas,
				int layoutId) {
			super(context, listDatas, layoutId);
		}
		public List<String> getSelectId() {
			List<String> mlist =new ArrayList<>();
			for (UserTypeBean.Items items : UserTypeActivity.this.listDatas) {
				if (items.isSelect()) {
					mlist.add(items.getTypeid());
				}
			}
			return mlist;
		}
		
		public List<String> getSelectName() {
			List<String> mlist =new ArrayList<>();
			for (UserTypeBean.Items items : UserTypeActivity.this.listDatas) {
				if (items.isSelect()) {
					mlist.add(items.getTypename());
				}
			}
			return mlist;
		}

		@Override
		protected void fillData(CommonViewHolder viewHolder, int position) {
			tvAddress = viewHolder.getView(R.id.tv_address);
			cbIschek = viewHolder.getView(R.id.cb_ischek);
			// Set from the item on every fill, so a recycled row does not keep another item's
			// check state.
			cbIschek.setChecked(UserTypeActivity.this.listDatas.get(position).isSelect());
			tvAddress.setText(UserTypeActivity.this.listDatas.get(position).getTypename() + "");

		}

	}

	@Override
	public void onSuccess(String response, int flag) {
		Log.e("response", response+"response_type");
		// The flag matches the one passed to postAsync: 1 for the type list, 2 for the save.
		switch (flag) {
		case 1:
			/**
			 * 获得服务器的数据
			 */
			try {
				UserTypeBean userTypeBean = JSON.parseObject(response, UserTypeBean.class);
				// A code of "1" means success; any other code shows the server's msg. A parse
				// error is caught and printed, and listDatas is left as it was.
				if (userTypeBean.getCode().equals("1")) {
					listDatas.clear();
					listDatas.addAll(userTypeBean.getItems());
					syncData();
				} else {
					showToast(userTypeBean.getMsg());
					
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
        case 2:
			/**
			 * 提交成功
			 */
			try {
				BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
				if (baseBean.getCode().equals("1")) {
					setResult(RESULT_OK);  
					finish();
				} else {
					showToast(baseBean.getMsg());
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onFailure(Request request, IOException e, int flag) {
		
	}

}

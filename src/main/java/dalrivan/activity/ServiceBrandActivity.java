/*
 * Shows the service brands loaded from the server as a checkable list and saves the user's choice.
 * initView builds the adapter over listDatas and requests the brand list under flag 1; when it
 * arrives, syncData pre-selects the brands named in the BREND_NAME extra. Each row tap toggles an
 * item and rewrites tvBrands with the selected names, and a text watcher on tvBrands enables the
 * submit button only while that text is non-empty. Submitting posts the selected brand ids under
 * flag 2, and a reply code of "1" returns RESULT_OK and closes the screen.
 */
package dalrivan.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import dalrivan.bean.BrandListBean;
import dalrivan.http.OKHttpUtils;
import dalrivan.http.RequestParams;
import dalrivan.incterface.ResultCallBack;
import dalrivan.utils.SharePreferenceUtils;

/**
 * 维修品牌
 *
 */
public class ServiceBrandActivity extends BaseActivity implements AdapterView.OnItemClickListener, ResultCallBack {

    /**
     * The list handed to the adapter; onSuccess clears and refills this same object before
     * notifying, rather than assigning a new list.
     */
    private List<BrandListBean.Items> listDatas = new ArrayList<>();
    /**
     * Scratch references that fillData overwrites for every row it binds, so they hold only the
     * last bound row's views.
     */
    private TextView tvAddress;
    private CheckBox cbIschek;
    private BrandAdapter brandAdapter;
    private TextView tvBrands;
    private Button btnSubmit;
    /**
     * Comma-separated brand names taken from the BREND_NAME extra in syncData.
     */
    private String mBrands = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_brand);

    }

    @Override
    public void initView() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_user);
        ImageView ivSetting = (ImageView) findViewById(R.id.iv_message);
        TextView tvTitleText = (TextView) findViewById(R.id.tv_title_text);
        tvBrands = (TextView) findViewById(R.id.tv_moles);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        ivBack.setImageResource(R.drawable.back);
        tvTitleText.setText("服务品牌");
        ivSetting.setVisibility(View.GONE);
        ivBack.setOnClickListener(this);
        ListView lvAddress = (ListView) findViewById(R.id.lv_address);
        brandAdapter = new BrandAdapter(this, listDatas, R.layout.select_address_item);
        lvAddress.setAdapter(brandAdapter);
        lvAddress.setOnItemClickListener(this);
        // tvBrands changes only through setText in syncData and onItemClick, so the button state
        // follows the current selection.
        tvBrands.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkInput(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The list stays empty until the flag-1 reply fills it in onSuccess.
        getListFromWeb();
        btnSubmit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    /**
     * 同步数据
     */
    private void syncData() {
        // Runs after each successful list load, so names are matched against the freshly loaded
        // items. Example: with the extra "A,B" and items named A, C and B, the first and third are
        // marked selected.
        mBrands = getIntent().getStringExtra("BREND_NAME");
        if (!"".equals(mBrands)) {
            String[] mBStrings = mBrands.split(",");
            for (int i = 0; i < listDatas.size(); i++) {
                for (int j = 0; j < mBStrings.length; j++) {
                    if (mBStrings[j].equals(listDatas.get(i).getBrandname())) {
                        listDatas.get(i).setSelect(true);
                    }
                }
            }
        }
        brandAdapter.notifyDataSetChanged();
        // List.toString gives "[A, B]"; stripping the brackets leaves "A, B", and an empty
        // selection gives "", which greys the button through the text watcher.
        String selectName = brandAdapter.getSelectName().toString().replace("[", "").replace("]", "");
        tvBrands.setText(selectName);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_submit:
                saveBrandType();
                break;
            case R.id.iv_user:
                onBackPressed();
                break;
        }
    }

    /**
     * 从网络获取
     */
    private void getListFromWeb() {
        RequestParams requestParams = new RequestParams();
        // Both values fall back to "-1" when nothing is stored.
        String suid = SharePreferenceUtils.getStringSharePerference(mContext, "S_UID", "-1");
        String token = SharePreferenceUtils.getStringSharePerference(mContext, "TOKEN", "-1");
        // The parameters come from getMolesList, the same builder the service type screen uses;
        // only the endpoint differs.
        Map<String, String> params = requestParams.getMolesList(suid, token);

        OKHttpUtils.getInstance().postAsync(mContext, "https://api.repair-service.example/api2.0/SEVALOAPI.svc/Json/GetBrandList", params, this, true, 1);
    }

    /**
     * 保存品牌
     */
    public void saveBrandType() {
        RequestParams requestParams = new RequestParams();
        String suid = SharePreferenceUtils.getStringSharePerference(mContext, "S_UID", "-1");
        String token = SharePreferenceUtils.getStringSharePerference(mContext, "TOKEN", "-1");
        // Ids are joined without spaces: selected ids [3, 7] become "3,7". The space removal also
        // applies inside any id.
        String severBrands = brandAdapter.getSelectId().toString().replace("[", "").replace("]", "").replace(" ", "");
        Map<String, String> params = requestParams.saveBrandType(suid, token, severBrands);
        OKHttpUtils.getInstance().postAsync(mContext, "https://api.repair-service.example/api2.0/SEVALOAPI.svc/Json/SaveBrandType", params, this, true, 2);
    }

    /**
     * 检查输入信息
     *
     * @param s 字符
     */
    public void checkInput(CharSequence s) {
        // Any non-empty text counts, so one selected brand is enough to enable submitting.
        if (s.length() > 0) {
            btnSubmit.setBackgroundResource(R.color.pony_master_theme);
            btnSubmit.setClickable(true);

        } else {
            btnSubmit.setBackgroundResource(R.color.pony_master_sex_gra_small);
            btnSubmit.setClickable(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the tapped item, then rebuilds the shown names from the whole list, so they
        // appear in list order, not tap order.
        boolean selected = listDatas.get(position).isSelect();
        listDatas.get(position).setSelect(!selected);
        brandAdapter.notifyDataSetChanged();
        String selectName = brandAdapter.getSelectName().toString().replace("[", "").replace("]", "");
        tvBrands.setText(selectName);
    }

    @Override
    public void onSuccess(String response, int flag) {
        switch (flag) {
            case 1:
                try {
                    BrandListBean brandListBean = JSON.parseObject(response, BrandListBean.class);
                    if (brandListBean.getCode().equals("1")) {
                        // Replaces all earlier items before syncData reapplies the intent's
                        // preselection.
                        listDatas.clear();
                        listDatas.addAll(brandListBean.getItems());
                        syncData();
                    } else {
                        showToast(brandListBean.getMsg());
                    }
                } catch (Exception e) {
                    // Non-"1" codes show the server's msg above; parse failures and a missing code
                    // are only logged.
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
                    if (baseBean.getCode().equals("1")) {
                        // RESULT_OK carries no data, so the caller receives no brand names or ids
                        // back.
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

    /**
     * Binds each item to a name-and-checkbox row and reports the current selection; both come from
     * the items' select flags.
     */
    private class BrandAdapter extends CommonAdapter<BrandListBean.Items> {
        public BrandAdapter(Context context, List<BrandListBean.Items> listDatas, int layoutId) {
            super(context, listDatas, layoutId);
        }

        /**
         * 获取选中元素id
         *
         * @return
         */
        public List<String> getSelectId() {
            // Brand ids of the selected items in list order; empty when nothing is selected.
            List<String> selectList = new ArrayList<>();
            for (BrandListBean.Items items : listDatas) {
                if (items.isSelect()) {
                    selectList.add(items.getBrandid());
                }
            }
            return selectList;
        }

        /**
         * 获取选中元素名称
         *
         * @return
         */
        public List<String> getSelectName() {
            List<String> selectList = new ArrayList<>();
            for (BrandListBean.Items items : listDatas) {
                if (items.isSelect()) {
                    selectList.add(items.getBrandname());
                }
            }
            return selectList;
        }

        @Override
        protected void fillData(CommonViewHolder holder, int position) {
            tvAddress = holder.getView(R.id.tv_address);
            cbIschek = holder.getView(R.id.cb_ischek);
            // The checkbox mirrors the item's select flag; onItemClick and syncData change the
            // flag, and the row is redrawn afterwards.
            cbIschek.setChecked(listDatas.get(position).isSelect());
            // Appending "" turns a null name into the text "null".
            tvAddress.setText(listDatas.get(position).getBrandname() + "");
        }
    }
}

/*
 * Shows the service types loaded from the server as a checkable list and saves the user's choice.
 * initView creates listDatas, builds the adapter over it and requests the list under GET_MOLES;
 * the reply refills the list and syncData pre-selects the names given in the MOLES_NAME extra. Row
 * taps toggle items and rewrite tvMoles, whose text watcher enables the submit button only while
 * some type is selected. Submitting posts the selected ids under SAVE_MOLES, and a reply code of
 * "1" returns RESULT_OK and closes the screen.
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
import dalrivan.bean.MolesListBean;
import dalrivan.http.OKHttpUtils;
import dalrivan.http.RequestParams;
import dalrivan.incterface.ResultCallBack;
import dalrivan.utils.SharePreferenceUtils;

/**
 * 服务类别
 *
 */
public class ServiceClaActivity extends BaseActivity implements AdapterView.OnItemClickListener, ResultCallBack {
    /**
     * These flags are passed to postAsync and matched in onSuccess to tell a list reply from a
     * save reply.
     */
    private static final int GET_MOLES = 1;//获取服务类型
    private static final int SAVE_MOLES = 2;//保存服务类型

    /**
     * Created in initView just before the adapter is built on it; onSuccess later clears and
     * refills this same object.
     */
    private List<MolesListBean.ItemsBean> listDatas;//数据源
    /**
     * Scratch references that fillData overwrites for each row it binds, so they point at the last
     * bound row only.
     */
    private TextView tvAddress;
    private CheckBox cbIschek;
    private MolesAdapter molesAdapter;
    private TextView tvMoles;
    private Button btnSubmit;
    /**
     * Comma-separated type names from the MOLES_NAME extra, read in syncData.
     */
    private String mMoles = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_classification);
    }

    @Override
    public void initView() {
        listDatas = new ArrayList<>();
        ImageView ivBack = (ImageView) findViewById(R.id.iv_user);
        ImageView ivSetting = (ImageView) findViewById(R.id.iv_message);
        TextView tvTitleText = (TextView) findViewById(R.id.tv_title_text);
        ListView lvAddress = (ListView) findViewById(R.id.lv_address);
        tvMoles = (TextView) findViewById(R.id.tv_moles);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        ivBack.setImageResource(R.drawable.back);
        tvTitleText.setText("服务类型");
        ivSetting.setVisibility(View.GONE);
        ivBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        molesAdapter = new MolesAdapter(this, listDatas, R.layout.select_address_item);
        lvAddress.setAdapter(molesAdapter);
        lvAddress.setOnItemClickListener(this);
        // tvMoles changes only through setText in syncData and onItemClick, so the submit button
        // tracks the selection.
        tvMoles.addTextChangedListener(new TextWatcher() {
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
        // Until the GET_MOLES reply arrives the list is empty and no row can be tapped.
        getListFromWeb();

    }

    /**
     * 同步数据
     */
    private void syncData() {
        // Called after each successful list load. Example: the extra "X,Y" against items X, Z and
        // Y marks the first and third selected; names are compared exactly, without trimming.
        mMoles = getIntent().getStringExtra("MOLES_NAME");
        if (!"".equals(mMoles)) {
            String[] mBStrings = mMoles.split(",");
            for (int i = 0; i < listDatas.size(); i++) {
                for (int j = 0; j < mBStrings.length; j++) {
                    if (mBStrings[j].equals(listDatas.get(i).getMolesName())) {
                        listDatas.get(i).setSelect(true);
                    }
                }
            }
        }
        molesAdapter.notifyDataSetChanged();
        // "[X, Y]" from List.toString becomes "X, Y"; with nothing selected it becomes "", which
        // disables submitting through the watcher.
        String selectName = molesAdapter.getSelectName().toString().replace("[", "").replace("]", "");
        tvMoles.setText(selectName);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            case R.id.btn_submit:
                saveMolesType();
                break;
            case R.id.iv_user:
                onBackPressed();
                break;
        }
    }

    /**
     * 检查输入信息
     *
     * @param s 字符
     */
    public void checkInput(CharSequence s) {

        // One selected type already makes the text non-empty and enables the button.
        if (s.length() > 0) {
            btnSubmit.setBackgroundResource(R.color.pony_master_theme);
            btnSubmit.setClickable(true);

        } else {
            btnSubmit.setBackgroundResource(R.color.pony_master_sex_gra_small);
            btnSubmit.setClickable(false);
        }

    }

    /**
     * 保存服务类型
     */
    public void saveMolesType() {
        RequestParams requestParams = new RequestParams();
        String suid = SharePreferenceUtils.getStringSharePerference(mContext, "S_UID", "-1");
        String token = SharePreferenceUtils.getStringSharePerference(mContext, "TOKEN", "-1");
        // Selected ids [2, 5] become "2,5": brackets are removed and every space is stripped.
        String serverMoles = molesAdapter.getSelectId().toString().replace("[", "").replace("]", "").replace(" ", "");
        Map<String, String> params = requestParams.saveMolesType(suid, token, serverMoles);
        OKHttpUtils.getInstance().postAsync(mContext, "https://api.repair-service.example/api2.0/SEVALOAPI.svc/Json/SaveMolesType", params, this, true, SAVE_MOLES);
    }

    /**
     * 获取列表信息
     */
    public void getListFromWeb() {
        RequestParams requestParams = new RequestParams();
        String suid = SharePreferenceUtils.getStringSharePerference(mContext, "S_UID", "-1");
        String token = SharePreferenceUtils.getStringSharePerference(mContext, "TOKEN", "-1");
        // Uses the same parameter builder as the brand screen; only the endpoint differs.
        Map<String, String> params = requestParams.getMolesList(suid, token);

        OKHttpUtils.getInstance().postAsync(mContext, "https://api.repair-service.example/api2.0/SEVALOAPI.svc/Json/GetMolesList", params, this, true, GET_MOLES);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flipping the flag and rebuilding the names from the whole list keeps the shown text in
        // list order, not tap order.
        boolean selected = listDatas.get(position).isSelect();
        listDatas.get(position).setSelect(!selected);
        molesAdapter.notifyDataSetChanged();
        String selectName = molesAdapter.getSelectName().toString().replace("[", "").replace("]", "");
        tvMoles.setText(selectName);
    }

    @Override
    public void onSuccess(String response, int flag) {
        switch (flag) {
            case GET_MOLES:
                try {
                    MolesListBean molesListBean = JSON.parseObject(response, MolesListBean.class);
                    if (molesListBean.getCode().equals("1")) {
                        // Old items are dropped before syncData reapplies the preselection from
                        // the intent.
                        listDatas.clear();
                        listDatas.addAll(molesListBean.getItems());
                        syncData();
                    } else {
                        showToast(molesListBean.getMsg());
                    }
                } catch (Exception e) {
                    // A reply that fails to parse or lacks a code is only logged; a non-"1" code
                    // shows the server's msg.
                    e.printStackTrace();
                }
                break;
            case SAVE_MOLES:
                try {
                    BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
                    if (baseBean.getCode().equals("1")) {

                        // The result carries no data; the caller learns only that the save
                        // succeeded.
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
     * Row binder and selection reader for the type list; every answer is derived from each item's
     * select flag.
     */
    private class MolesAdapter extends CommonAdapter<MolesListBean.ItemsBean> {

        public MolesAdapter(Context context, List<MolesListBean.ItemsBean> listDatas, int layoutId) {
            super(context, listDatas, layoutId);
        }

        /**
         * 获取选中元素id
         *
         * @return
         */
        public List<String> getSelectId() {
            List<String> selectList = new ArrayList<>();
            for (MolesListBean.ItemsBean items : listDatas) {
                if (items.isSelect()) {
                    // Appending "" turns the id into text whatever its type; for example 12
                    // becomes "12".
                    selectList.add(items.getMolesId() + "");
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
            for (MolesListBean.ItemsBean items : listDatas) {
                if (items.isSelect()) {
                    selectList.add(items.getMolesName());
                }
            }
            return selectList;
        }

        @Override
        protected void fillData(CommonViewHolder holder, int position) {
            tvAddress = holder.getView(R.id.tv_address);
            cbIschek = holder.getView(R.id.cb_ischek);
            // The checkbox only mirrors the flag; taps change the flag through onItemClick and the
            // row is then redrawn.
            cbIschek.setChecked(listDatas.get(position).isSelect());
            tvAddress.setText(listDatas.get(position).getMolesName() + "");
        }
    }
}

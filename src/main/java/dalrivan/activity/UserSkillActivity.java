/*
 * Lets the user pick one service skill from a fixed list and submit it. initView builds three
 * local entries, then syncData preselects the one named in the "USER_SKILL" intent extra and
 * copies its name into tvTypes. The selection lives as a select flag on each UserSkillBean:
 * onItemClick clears all flags and sets one, and getSelectId reads it back as an index. A
 * TextWatcher on tvTypes enables the submit button only while the label is non-empty, and a server
 * reply with code "1" returns RESULT_OK and closes the screen.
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
import dalrivan.http.OKHttpUtils;
import dalrivan.http.RequestParams;
import dalrivan.incterface.ResultCallBack;
import dalrivan.utils.SharePreferenceUtils;

/**
 * 合伙人技能
 */
public class UserSkillActivity extends BaseActivity implements AdapterView.OnItemClickListener,ResultCallBack {

    private TextView tvAddress;
    /**
     * tvAddress and cbIschek are overwritten by fillData for each row drawn, so they hold only the
     * last row's views.
     */
    private CheckBox cbIschek;
    private Button btnSubmit;
    private TextView tvTypes;
    private UserSkillAdapter userSkillAdapter;
    /**
     * Shared with the adapter, which reads this list directly; the selection state lives in each
     * item.
     */
    private List<UserSkillBean> listDatas = new ArrayList<UserSkillBean>();//技能集合
    private String mType="";//技能

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_type);

    }

    @Override
    public void initView() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_user);
        ImageView ivSetting = (ImageView) findViewById(R.id.iv_message);
        TextView tvTitleText = (TextView) findViewById(R.id.tv_title_text);
        tvTypes = (TextView) findViewById(R.id.tv_user_type);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        ivBack.setImageResource(R.drawable.back);
        tvTitleText.setText("合伙人技能");
        ivSetting.setVisibility(View.GONE);
        ivBack.setOnClickListener(this);
        ListView lvAddress = (ListView) findViewById(R.id.lv_user_type);
        userSkillAdapter = new UserSkillAdapter(this,listDatas,R.layout.select_address_item);
        lvAddress.setAdapter(userSkillAdapter);
        lvAddress.setOnItemClickListener(this);
        // The watcher is attached before the list is built, so the setText in syncData also
        // updates the button.
        tvTypes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkInput(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        getListFromWeb();//获取技能类型
        btnSubmit.setOnClickListener(this);
        // Runs after setOnClickListener because registering a click listener makes a View
        // clickable again; this call restores the disabled state when no skill was preset.
        checkInput(tvTypes.getText());
        ivBack.setOnClickListener(this);
    }

    /**
     * 同步数据
     */
    private void syncData(){
        // A missing extra yields null, which matches no name and leaves nothing selected. Example:
        // the extra "保养" marks index 1 and sets the label to "保养".
        mType = getIntent().getStringExtra("USER_SKILL");
        //已经设置过技能
        if (!"".equals(mType)){
            for (int i = 0; i < listDatas.size(); i++) {
                if (listDatas.get(i).getName().equals(mType)) {
                    listDatas.get(i).setSelect(true);
                }
            }
        }
        userSkillAdapter.notifyDataSetChanged();
        String selectName = "";
        if (userSkillAdapter.getSelectId() != -1) {
            selectName = listDatas.get(userSkillAdapter.getSelectId()).getName().toString();
        }
        tvTypes.setText(selectName);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                saveSkill();//提交设置的技能
                break;
            case R.id.iv_user:
                onBackPressed();
                break;
        }
    }

    /**
     * 生成技能列表
     */
    private void getListFromWeb(){
        // Builds the three entries locally, with no network call. Their order fixes the indices 0,
        // 1 and 2 that saveSkill sends.
        final List<UserSkillBean> userBeanList = new ArrayList<UserSkillBean>();
        UserSkillBean userSkillBean = new UserSkillBean();
        userSkillBean.setName("维修");
        UserSkillBean userSkillBean1 = new UserSkillBean();
        userSkillBean1.setName("保养");
        UserSkillBean userSkillBean2 = new UserSkillBean();
        userSkillBean2.setName("维修和保养");

        userBeanList.add(userSkillBean);
        userBeanList.add(userSkillBean1);
        userBeanList.add(userSkillBean2);

        listDatas.clear();
        listDatas.addAll(userBeanList);
        userSkillAdapter.notifyDataSetChanged();
        syncData();
    }

    private class UserSkillAdapter extends CommonAdapter<UserSkillBean> {
        public UserSkillAdapter(Context context, List<UserSkillBean> listDatas, int layoutId) {
            super(context, listDatas, layoutId);
        }


        /**
         * Returns the index of the last item whose flag is set, or -1 when none is. onItemClick
         * keeps at most one flag set.
         */
        public int getSelectId() {
            int select = -1;
            for (int i = 0; i < UserSkillActivity.this.listDatas.size(); i++) {
                if (UserSkillActivity.this.listDatas.get(i).isSelect()){
                    select = i;
                }
            }
            return select;
        }

        @Override
        protected void fillData(CommonViewHolder holder, final int position) {
            tvAddress = holder.getView(R.id.tv_address);
            cbIschek = holder.getView(R.id.cb_ischek);
            cbIschek.setChecked(listDatas.get(position).isSelect());
            tvAddress.setText(listDatas.get(position).getName() + "");
        }
    }

    public void saveSkill() {//提交保存技能
        RequestParams mRequestParams = new RequestParams();
        String s_uid = SharePreferenceUtils.getStringSharePerference(mContext, "S_UID", "-1");
        String token = SharePreferenceUtils.getStringSharePerference(mContext, "TOKEN", "-1");
        // Sends the selected index as text. For example, "维修和保养" is sent as "2", and no selection
        // gives "-1".
        String machineType = userSkillAdapter.getSelectId()+"";
        Map<String, String> params = mRequestParams.saveSeverSkill(s_uid, token, machineType);
        OKHttpUtils.postAsync(mContext, "https://api.service.example/exm_api2.0/SEVALOAPI.svc/Json/getSuMachineType", params, this, true, 2);
    }

    public void checkInput(CharSequence s){
        // The button follows the label: any text enables it and gives it the theme color, while
        // empty text disables it and switches it to the other color.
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
        // Clearing every flag before setting one keeps the selection single, which getSelectId
        // relies on.
        for (UserSkillBean skillBean : listDatas) {
            skillBean.setSelect(false);
        }
        listDatas.get(position).setSelect(true);
        tvTypes.setText(listDatas.get(position).getName());
        userSkillAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String response, int what) {
        Log.e("response", response + "response_type");
        switch (what) {
            // Tag 2 matches saveSkill. Code "1" hands RESULT_OK back to the caller and finishes,
            // and any other code shows the server message; parse errors are only printed.
            case 2:
                try {
                    BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
                    if (baseBean.getCode().equals("1")) {
                        this.setResult(RESULT_OK);
                        this.finish();
                    } else {
                        this.showToast(baseBean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailure(Request request, IOException e, int what) {

    }

    /**
     * A list row made of a display name and a select flag that starts false.
     */
    public class UserSkillBean {
        private String name;
        private boolean select = false;

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

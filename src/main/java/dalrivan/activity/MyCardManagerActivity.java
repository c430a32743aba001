/*
 * Shows the user's two payout accounts with their numbers masked, and opens an edit screen for
 * either one. On every resume it sends two independent POSTs to the same account-number endpoint,
 * using the stored S_UID and TOKEN with type "1" and "2", tagged with flags 1 and 2. onSuccess
 * routes each response by flag: it parses the response into a bean, keeps the bean, and writes the
 * first item's number into the matching TextView after masking. A click on either row passes the
 * kept bean and a CARD_TYPE boolean to EditCardInfoActivity. Failed requests are ignored.
 */
package dalrivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrivan.R;

import java.io.IOException;

import okhttp3.Request;

import dalrivan.bean.UserAccountNumberBean;
import dalrivan.http.OKHttpUtils;
import dalrivan.http.RequestParams;
import dalrivan.incterface.ResultCallBack;
import dalrivan.utils.SharePreferenceUtils;

public class MyCardManagerActivity extends BaseActivity implements ResultCallBack{

    private ImageView ivBack;

    private TextView tvTitle;

    private ImageView ivSetting;
    private LinearLayout linearAli;
    private LinearLayout linearUnion;
    private TextView tvAliNumber;
    private TextView tvUnionNumber;
    /**
     * Hold the last parsed response for flag 1 and flag 2. Each stays null until its response
     * parses, and a click before that sends a null CARD_INFO extra.
     */
    private UserAccountNumberBean mAliBean;
    private UserAccountNumberBean mUnionBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_my_cards);
    }

    @Override
    public void initView() {
        ivBack = $(R.id.iv_user);
        tvTitle = $(R.id.tv_title_text);
        ivSetting = $(R.id.iv_message);
        linearAli = $(R.id.linear_ali_pay);//支付宝钱包
        linearUnion = $(R.id.linear_union_pay);//银行卡钱包

        tvAliNumber = $(R.id.tv_ali_number);
        tvUnionNumber = $(R.id.tv_union_number);
        setUpView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The accounts are fetched here rather than in initView, so the numbers reload each time
        // the user comes back from EditCardInfoActivity.
        getDataFromWeb();
    }

    /**
     * Both preferences fall back to "-1" when missing. The two responses can arrive in either
     * order, and only the final int flag (1 or 2) tells onSuccess which row a response belongs to.
     */
    private void getDataFromWeb(){
        String suid = SharePreferenceUtils.getStringSharePerference(mContext,
                "S_UID", "-1");
        String token = SharePreferenceUtils.getStringSharePerference(mContext,
                "TOKEN", "-1");
        OKHttpUtils.getInstance().postAsync(mContext,
                "https://api.repair-service.example/api2.0/SEVALOAPI.svc/Json/getEServerUserAccountNumber",
                new RequestParams().getUserAccount(suid, token, "1"), this, true,
                1);


        OKHttpUtils.getInstance().postAsync(mContext,
                "https://api.repair-service.example/api2.0/SEVALOAPI.svc/Json/getEServerUserAccountNumber",
                new RequestParams().getUserAccount(suid, token, "2"), this, true,
                2);
    }

    /**
     * 加载头布局
     */
    private void setUpView(){

        ivSetting.setVisibility(View.GONE);
        ivBack.setImageResource(R.drawable.back);
        tvTitle.setText("收款账户管理");
        ivBack.setOnClickListener(this);
        linearAli.setOnClickListener(this);//支付宝钱包添加

        linearUnion.setOnClickListener(this);//银行卡钱包添加
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intentForAli;
        Intent intentForUnion = null;
        switch (view.getId()) {
            case R.id.linear_ali_pay://支付宝钱包添加
                intentForAli = new Intent(MyCardManagerActivity.this,EditCardInfoActivity.class);
                // The first row sends CARD_TYPE true and the second row sends false. Each row also
                // sends the bean from its own request.
                intentForAli.putExtra("CARD_TYPE",true);
                intentForAli.putExtra("CARD_INFO",mAliBean);
                startActivity(intentForAli);
                break;
            case R.id.linear_union_pay://银行卡钱包添加
                intentForUnion = new Intent(MyCardManagerActivity.this,EditCardInfoActivity.class);
                intentForUnion.putExtra("CARD_TYPE",false);
                intentForUnion.putExtra("CARD_INFO",mUnionBean);
                startActivity(intentForUnion);
                break;
            case R.id.iv_user:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String response, int flag) {
        Log.e("response", "response" + response);
        switch (flag){
            case 1://支付宝账户信息
                try {
                    // The bean is assigned before get(0) runs. An empty or missing item list
                    // therefore leaves mAliBean set while the TextView keeps its old text. Any
                    // such exception is only printed.
                    mAliBean = JSON.parseObject(response, UserAccountNumberBean.class);
                    setAliAccount(mAliBean.getItems().get(0).getSuanNumber());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2://银行卡账户信息
                try {
                    // Same sequence as flag 1: a parse or indexing failure is printed, and
                    // mUnionBean may already hold the new response.
                    mUnionBean = JSON.parseObject(response, UserAccountNumberBean.class);
                    setUnionAccount(mUnionBean.getItems().get(0).getSuanNumber());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Nothing happens on failure, so both TextViews keep whatever they showed before.
     */
    @Override
    public void onFailure(Request request, IOException e, int flag) {

    }

    /**
     * 设置银行卡账号*
     */
    private void setUnionAccount(String suanNumber){
        if (suanNumber.length() > 10){
            String top = suanNumber.substring(0,4);
            String bottom = suanNumber.substring(suanNumber.length()-4,suanNumber.length());
            String center = "";
            for (int i = 0;i < suanNumber.length() -8;i++){
                center += "*";
            }
            tvUnionNumber.setText(top+center+bottom);
        }
    }

    /**
     * 设置支付宝账号*
     */
    private void setAliAccount(String suanNumber){
        if (suanNumber.length() > 10){
            if (!suanNumber.contains("@")) {
                String top = suanNumber.substring(0, 3);
                String bottom = suanNumber.substring(suanNumber.length() - 4, suanNumber.length());
                String center = "";
                for (int i = 0; i < suanNumber.length() - 7; i++) {
                    center += "*";
                }
                tvAliNumber.setText(top + center + bottom);
            }else{
                tvAliNumber.setText(suanNumber);
            }
        }else{
            tvAliNumber.setText(suanNumber);
        }

    }
}

/*
 * Shows the signed-in user's profile hub: header stats, audit status, message and review counts,
 * entry rows to other screens, and avatar replacement. Each onResume fires two async POSTs tagged
 * 1 and 2, and onSuccess routes the replies by that tag. Tag 1 fills the profile fields and may
 * pop the bank-card dialog. Tag 2 sets the audit label and decides whether the basic-info row
 * responds to taps. Tapping the avatar opens a single-pick photo dialog whose listener both
 * previews the picture and uploads it, and camera results from onActivityResult are fed back
 * through that same listener.
 */
package dalrivan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.ToastUtils;
import com.android.baselibrary.widget.CircleImageView;
import com.android.baselibrary.widget.RatingBar;
import com.dalrivan.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import dalrivan.bean.AuditBean;
import dalrivan.bean.BaseBean;
import dalrivan.bean.UserCenterBean;
import dalrivan.http.OKHttpUtils;
import dalrivan.http.RequestParams;
import dalrivan.incterface.ResultCallBack;
import dalrivan.utils.SharePreferenceUtils;
import dalrivan.utils.UploadUtils;
import dalrivan.utils.camera.album.PhotoInfo;
import dalrivan.view.BankTipsDialog;
import dalrivan.view.PhotoViewDialog;

//个人中心
public class UserDetailActivity extends BaseActivity implements ResultCallBack, UploadUtils.onUploadCallback {

    private RelativeLayout rlMyEvaluates;//我的评价
    private ImageView ivBack;
    private TextView tvTitleText;
    private CircleImageView ivLoginHead;//头像
    private ImageView ivSetting;//设置
    private TextView tvUserName;//用户名
    private RatingBar ratingbarPj;//星星
    private TextView tvGetOrder;//接单数量
    private TextView tvRanking;//好评率
    private RelativeLayout rlMyOrders;//我的工单
    private RelativeLayout rlMyMessages;//我的消息
    private RelativeLayout rlUserGuide;//新手指导
    private TextView tvMyMsg;//消息数量
    private TextView tvMyappraise;//评价数量
    private LinearLayout rlBasicMessage;//基本信息
    private TextView tvState;//认证状态
    private RelativeLayout rlMyCards;//我的银行卡
    private LinearLayout linearInsurance;//保险
    /**
     * Stays null until the first avatar tap creates it, then is kept so onActivityResult can reach
     * its listener.
     */
    private PhotoViewDialog photoViewDialog;
    /**
     * Upload form fields, built on the first upload and reused for every later one.
     */
    private Map<String, String> params;
    /**
     * Bank-card prompt, created lazily by initDialog and reused on later shows.
     */
    private BankTipsDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_details);
    }

    //初始化View
    @Override
    public void initView() {
        ivBack = $(R.id.iv_user);
        ivSetting = $(R.id.iv_message);
        tvTitleText = $(R.id.tv_title_text);

        rlMyEvaluates = $(R.id.rl_my_evaluates);
        ivLoginHead = $(R.id.iv_login_head);
        tvUserName = $(R.id.tv_user_name);
        ratingbarPj = $(R.id.ratingbar_pj);
        tvGetOrder = $(R.id.tv_get_order);
        tvRanking = $(R.id.tv_ranking);
        rlMyOrders = $(R.id.rl_my_orders);
        rlMyMessages = $(R.id.rl_my_messages);
        tvMyMsg = $(R.id.tv_my_msg);
        tvMyappraise = $(R.id.tv_my_appraise);
        rlBasicMessage = $(R.id.rl_basic_message);
        tvState = $(R.id.tv_state);
        rlMyCards = $(R.id.rl_my_card);
        rlUserGuide = $(R.id.rl_user_guide);
        linearInsurance = $(R.id.rl_basic_insurance);
        tvTitleText.setText("个人中心");
        ivBack.setImageResource(R.drawable.back);
        ivSetting.setImageResource(R.drawable.setting);
        ivBack.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        rlMyOrders.setOnClickListener(this);
        rlMyMessages.setOnClickListener(this);
        rlMyEvaluates.setOnClickListener(this);
        // The star rating is display-only here; its value comes from doUpdate.
        ratingbarPj.setmClickable(false);
        ivLoginHead.setOnClickListener(this);
        rlBasicMessage.setOnClickListener(this);
        rlMyCards.setOnClickListener(this);
        rlUserGuide.setOnClickListener(this);
        linearInsurance.setOnClickListener(this);
    }

    /**
     * 弹出对话框
     */
    public void initDialog(){
        // The prompt appears unless the stored USER_BANK flag is exactly "1"; with nothing stored,
        // the default "2" makes it appear. It is called after every successful profile load, so it
        // can reappear on each resume until the flag becomes "1".
        if (!SharePreferenceUtils.getStringSharePerference(mContext, "USER_BANK", "2").equals("1")) {
            if (mDialog == null){
                mDialog= new BankTipsDialog(($(R.id.rl_basic_message)),this);
            }
            mDialog.show();
        }
    }

    //初始化数据
    public void initData() {
        // Both requests read the uid and token from preferences and send "-1" when they were never
        // stored. The trailing 1 and 2 are the tags onSuccess switches on. Replies can arrive in
        // either order, since each one only touches its own views.
        RequestParams mRequestParams = new RequestParams();
        String s_uid = SharePreferenceUtils.getStringSharePerference(mContext, "S_UID", "-1");
        String token = SharePreferenceUtils.getStringSharePerference(mContext, "TOKEN", "-1");
        Map<String, String> params = mRequestParams.getUserCenterInfo(s_uid, token);
        OKHttpUtils.postAsync(mContext, "https://api.service.example/exm_api2.0/SEVALOAPI.svc/Json/GetUserCenter", params, this, true, 1);

        //检查认证状态
        Map<String,String> stateParams = new RequestParams().getAuditState(s_uid, token);
        OKHttpUtils.postAsync(mContext, "https://api.service.example/exm_api2.0/SEVALOAPI.svc/Json/GetAuditState", stateParams, this, true, 2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every return, so changes made in the screens opened below show up without
        // recreating this one.
        initData();//每次回来重新设置值
    }

    //监听点击事件
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_user://前一页
                this.finish();
                break;
            case R.id.iv_message://设置
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.iv_login_head:
                //上传头像
                if (photoViewDialog == null) {
                    // Created once with a limit of one picture, which matches loadImage and the
                    // camera path only using the first entry.
                    photoViewDialog = new PhotoViewDialog(this, false);
                    photoViewDialog.setMaxSelect(1);
                    photoViewDialog.setPhotoChoseListener(new PhotoViewDialog.PhotoChoseListener() {
                        @Override
                        public void onPhotoChosed(List<PhotoInfo> photoInfos) {
                            loadImage(photoInfos);
                            upLoadImage(photoInfos);
                        }
                    });
                }
                photoViewDialog.show();
                break;
            case R.id.rl_basic_message://基本信息
                startActivity(new Intent(this, BasicMessageActivity.class));
                break;
            case R.id.rl_basic_insurance://保险
                startActivity(new Intent(this, InsuranceActivity.class));
                break;
            case R.id.rl_my_card://我的银行卡
                startActivity(new Intent(this, MyCardManagerActivity.class));
                break;
            case R.id.rl_my_orders://我的工单
                startActivity(new Intent(this, MyOrderActivity.class));
                break;
            case R.id.rl_my_messages://我的消息
                startActivity(new Intent(this, MyMessageActivity.class));
                break;
            case R.id.rl_my_evaluates://我的评价
                startActivity(new Intent(this, MyEvaluateActivity.class));
                break;
            case R.id.rl_user_guide://新手指导
                startActivity(new Intent(this, NewUserGuideActivity.class));
                break;
        }
    }

    /**
     * Previews a picked photo in the avatar view, trying sources in a fixed order: a non-empty
     * local path, then a content Uri, then an http(s) URL, then an in-memory Bitmap. Only the
     * first entry is used, so the list must not be empty. A photo with none of these sources
     * leaves the avatar unchanged. Path, Uri and URL sources are scaled to 300x300.
     */
    public void loadImage(List<PhotoInfo> photoInfos) {
        Picasso picasso = Picasso.with(mContext);
        PhotoInfo photoInfo = photoInfos.get(0);
        if (photoInfo.getPath() != null && photoInfo.getPath().length() != 0) {//如果本地路径的不为空 就显示本地的
            Uri uri = Uri.fromFile(new File(photoInfo.getPath()));
            picasso.load(uri)
                    .error(R.drawable.image_loading1)
                    .placeholder(R.drawable.image_loading1)
                    .resize(300, 300)
                    .into(ivLoginHead);
        } else if (photoInfo.getUri() != null) {
            picasso.load(photoInfo.getUri())
                    .error(R.drawable.image_loading1)
                    .placeholder(R.drawable.image_loading1)
                    .resize(300, 300)
                    .into(ivLoginHead);
        } else {
            if (photoInfo.getUrl() != null && photoInfo.getUrl().startsWith("http")) {
                picasso.load(photoInfo.getUrl())
                        .error(R.drawable.image_loading1)
                        .placeholder(R.drawable.image_loading1)
                        .resize(300, 300)
                        .into(ivLoginHead);
            } else if (photoInfo.getBitmap() != null) {
                ivLoginHead.setImageBitmap(photoInfo.getBitmap());
            }
        }
    }

    /**
     * Sends the picked photos to the avatar upload endpoint, and the result arrives on
     * onSuccess(String, PhotoInfo) or onFailed. The form fields are built once from the uid stored
     * at that moment, with the type "2", and are then cached in params.
     */
    public void upLoadImage(List<PhotoInfo> photoInfos) {
        if (this.params == null) {
            String s_uid = SharePreferenceUtils.getStringSharePerference(mContext, "S_UID", "-1");
            this.params = (new RequestParams()).upLoadImage(s_uid, "2");
        }
        //上传头像
        UploadUtils.getInstance(mContext).uoload(photoInfos, params, "https://api.service.example/exm_api2.0/SEVALOAPI.svc/Json/ServerUserHeadFile", this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The camera returns a Bitmap in the "data" extra. Wrapping it in a PhotoInfo with
            // only the bitmap set lets loadImage fall through to its Bitmap branch and sends it
            // through the same upload. A null intent throws inside the try and is caught, so a
            // cancelled capture is ignored.
            case PhotoViewDialog.GET_CAMERA_IMG:
                try {
                    if (data.hasExtra("data")) {
                        List<PhotoInfo> infos = new ArrayList<PhotoInfo>();
                        PhotoInfo info = new PhotoInfo();
                        Bitmap bitmap = data.getParcelableExtra("data");
                        info.setBitmap(bitmap);
                        infos.add(info);
                        // The listener exists only after the avatar dialog has been created by a
                        // tap.
                        if (photoViewDialog != null) {
                            photoViewDialog.getPhotoChoseListener().onPhotoChosed(infos);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 请求
     */
    @Override
    public void onSuccess(String response, int what) {
        switch (what) {
            case 1://获取用户中心信息成功

                try {
                    // Only the first item drives the screen. A parse error or an empty items list
                    // lands in the catch and leaves the previous values shown.
                    UserCenterBean userCenterBean = JSON.parseObject(response, UserCenterBean.class);
                    if (userCenterBean.getCode().equals("1")) {
                        doUpdate(userCenterBean.getItems().get(0));
                        initDialog();
                    } else {
                        this.showToast(userCenterBean.getMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // The audit state decides both the label and whether the basic-info row is tappable:
            // "1" (under review) detaches the listener so the row ignores taps, while "0", "2" and
            // "3" reattach it. Any other value, a code other than "1", or a parse error changes
            // nothing, and errors are swallowed without logging.
            case 2://验证状态
                try {
                    AuditBean auditBean = JSON.parseObject(response,AuditBean.class);
                    if (auditBean.getCode().equals("1")) {
                        switch (auditBean.getItems().get(0).getAuditstate()){
                            case "0":
                                tvState.setText("未提交");
                                rlBasicMessage.setOnClickListener(this);
                                break;
                            case "1":
                                tvState.setText("审核中");
                                rlBasicMessage.setOnClickListener(null);
                                break;
                            case "2":
                                tvState.setText("审核未通过");
                                rlBasicMessage.setOnClickListener(this);
                                break;
                            case "3":
                                tvState.setText("审核通过");
                                rlBasicMessage.setOnClickListener(this);
                                break;
                        }
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Concatenating with "" turns each field, whatever its type, into text for setText. The
     * Picasso call is wrapped so that a failure while loading the avatar still lets the counters
     * below be filled.
     */
    public void doUpdate(UserCenterBean.ItemsBean itemBean) {
        tvUserName.setText(itemBean.getSuName()+"");
        try {
            Picasso.with(mContext)
                    .load(itemBean.getSuImg())
                    .placeholder(R.drawable.logo_login)
                    .into(ivLoginHead);
        } catch (Exception e) {
        }
        ratingbarPj.setStar(itemBean.getSuStarrated());
        tvGetOrder.setText(itemBean.getSuServerNumber()+"");
        tvRanking.setText(itemBean.getSuServerRank()+"");
        tvMyMsg.setText(itemBean.getMessageNumber()+"");
        tvMyappraise.setText(itemBean.getEvaluateNumber()+"");
    }

    /**
     * Failures of both requests are dropped, so the screen keeps whatever it showed before.
     */
    @Override
    public void onFailure(Request request, IOException e, int what) {
    }

    @Override
    public void onSuccess(String response, PhotoInfo photoInfo) {
        // An upload reply counts as success only when its code is "1"; the photo argument is not
        // used.
        BaseBean item = JSON.parseObject(response, BaseBean.class);
        if (item.getCode().equals("1")) {
            ToastUtils.getInstance().makeText(mContext, "上传成功");
        } else {
            ToastUtils.getInstance().makeText(mContext, "上传失败");
        }
    }

    @Override
    public void onFailed(IOException e) {
        // Network errors during upload are logged and reported with the same toast as a rejected
        // upload.
        Log.e("IOException", e.toString());
        ToastUtils.getInstance().makeText(mContext, "上传失败");
    }
}

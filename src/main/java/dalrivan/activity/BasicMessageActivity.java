/*
 * Shows a user's basic profile (name, ID number, note, models, brand, store name and address,
 * skill, type, work time, store photos and contract photos) and sends it for audit. initView wires
 * the views, reads the uid and token from shared preferences, sets up one ImageHelper per photo
 * grid and posts a fetch tagged with flag 1. onSuccess parses the reply, and doUpdate fills the
 * screen and, by audit state, switches between edit and read-only mode through isCanChange. Rows
 * open sub-screens for a result, which either writes the returned text or fetches again. Submit
 * checks the input and posts an audit request tagged with flag 3.
 */
package dalrivan.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.ToastUtils;
import com.dalrivan.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import dalrivan.bean.AuditResultBean;
import dalrivan.bean.UserBasicInfoBean;
import dalrivan.http.OKHttpUtils;
import dalrivan.http.RequestParams;
import dalrivan.incterface.ResultCallBack;
import dalrivan.utils.SharePreferenceUtils;
import dalrivan.utils.camera.album.ImageHelper;
import dalrivan.utils.camera.album.PhotoInfo;
import dalrivan.utils.camera.imgs.ImageListView;
import dalrivan.utils.camera.imgs.OnImageCountCallBack;
import dalrivan.view.DateTimeDialog;

/**
 * Serves as the network callback (ResultCallBack), the image count listener and the date picker
 * callback, so the server replies, photo events and chosen dates all come back to this one object.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class BasicMessageActivity extends BaseActivity implements ResultCallBack, OnImageCountCallBack,
        DateTimeDialog.ResultCallBack
{
    /**
     * Request codes for the sub-screens; onActivityResult switches on them, so each must differ
     * from the others and from the camera codes 77 and 88 that doUpdate gives the image helpers.
     */
    public static final int REQUEST_CODE_FOR_STORE_NAME = 1;
    public static final int REQUEST_CODE_FOR_MOLES_TYPE = 2;
    public static final int REQUEST_CODE_FOR_SAY_SOMETHING = 3;
    public static final int REQUEST_CODE_FOR_BRAND = 4;
    public static final int REQUEST_CODE_FOR_USER_TYPE = 5;
    public static final int REQUEST_CODE_FOR_ADDRESS = 6;
    public static final int REQUEST_CODE_FOR_SKILL = 7;
    /**
     * Extra keys used to pass a row's current text to its sub-screen; the string values are the
     * keys, so they must match what those screens read.
     */
    public static final String BRAND_NAME = "BREND_NAME";
    public static final String SAY_SOMETHING = "SAY_SOMETHING";
    public static final String STORE_NAME = "STORE_NAME";
    public static final String MOLES_NAME = "MOLES_NAME";
    public static final String USER_TYPE= "USER_TYPE";
    public static final String USER_SKILL = "USER_SKILL";
    /**
     * The small icons that isCanEdit shows or hides together with the pact row, to mark which rows
     * can be changed.
     */
    private ImageView ivBack,ivJtType,ivJtTime,ivJtMoles,ivJtBrand,ivAuditResult;
    private TextView tvTitleText,tvUserStoreName,tvUserSkill,tvUserStoreAddress,tvUserName,tvUserNote,tvUserModels,
                    tvSubmit,tvUserBrand,tvUserId,tvUserTime,tvUserType;
    private EditText etUserName,etUserId;
    private RelativeLayout rlSayAlittile,rlServiceCla,rlServicePp,rlShopName,rlShopAddress,rlUserSkill,rlUserTime,rlUserType;
    private LinearLayout llAuditResult,llGetPact;
    private ImageListView  ilvStore,ilvPact;
    private ImageHelper imageHelperForStore,imageHelperForPact;
    private DateTimeDialog mDateTimeDialog;
    /**
     * User id and token read from shared preferences in initView; both go into every request this
     * screen sends.
     */
    private String suid,token;
    /**
     * Set only by isCanChange; onClick checks it before opening the type, time, models and brand
     * pickers.
     */
    private boolean isCanEdit = false;
    /**
     * When true, doUpdate also rewrites name and ID and applies the audit-state branch;
     * onActivityResult sets it false before a refetch, so a refresh after a sub-screen leaves the
     * current edit mode and typed name and ID alone.
     */
    private boolean isNeedChangeState=true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only sets the layout; the view lookups and the first fetch are done in initView.
        setContentView(R.layout.basic_message);
    }

    @Override
    public void initView()
    {
        ivBack = $(R.id.iv_user);
        tvTitleText = $(R.id.tv_title_text);
        etUserName = $(R.id.et_user_name);
        etUserId = $(R.id.et_user_id);
        tvUserName = $(R.id.tv_user_name);
        tvUserId = $(R.id.tv_user_id);
        rlSayAlittile = $(R.id.rl_say_alittile);
        tvUserNote = $(R.id.tv_user_note);
        rlServiceCla = $(R.id.rl_service_cla);
        tvUserModels = $(R.id.tv_user_models);
        rlServicePp = $(R.id.rl_service_pp);
        tvUserBrand = $(R.id.tv_user_brand);
        rlShopName = $(R.id.rl_shop_name);
        llGetPact = $(R.id.ll_get_pact);
        tvUserStoreName = $(R.id.tv_user_store_name);
        rlShopAddress = $(R.id.rl_shop_address);
        tvUserStoreAddress = $(R.id.tv_user_store_address);
        ilvStore = $(R.id.ilv_store);
        ilvPact = $(R.id.ilv_pact);
        tvSubmit = $(R.id.iv_message);
        rlUserType = $(R.id.rl_user_type);
        tvUserType = $(R.id.tv_user_type);
        rlUserTime = $(R.id.rl_user_time);
        tvUserTime = $(R.id.tv_user_time);
        llAuditResult = $(R.id.linear_audit_result);
        ivAuditResult = $(R.id.iv_audit_result);
        ivJtType = $(R.id.iv_jt_type);
        ivJtTime = $(R.id.iv_jt_time);
        ivJtMoles = $(R.id.iv_jt_moles);
        ivJtBrand = $(R.id.iv_jt_brand);
        rlUserSkill = $(R.id.rl_user_skill);
        tvUserSkill = $(R.id.tv_user_skill);

        // "-1" is the fallback when no value is stored; it is then sent as is in the requests.
        suid = SharePreferenceUtils.getStringSharePerference(mContext,"S_UID","-1");
        token = SharePreferenceUtils.getStringSharePerference(mContext,"TOKEN","-1");

        tvTitleText.setText("基本信息");
        rlSayAlittile.setOnClickListener(this);
        rlServiceCla.setOnClickListener(this);
        rlServicePp.setOnClickListener(this);
        rlShopName.setOnClickListener(this);
        rlShopAddress.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        rlUserTime.setOnClickListener(this);
        rlUserType.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        llGetPact.setOnClickListener(this);
        rlUserSkill.setOnClickListener(this);

        // Store photo grid: this helper takes its upload parameters from the uid and starts out
        // editable until doUpdate applies the audit state.
        imageHelperForStore = new ImageHelper(this);
        imageHelperForStore.setParams(new RequestParams().upLoadImage(suid,"1"));
        imageHelperForStore.setUploadUrl("https://api.repair-service.example/api2.0/SEVALOAPI.svc/Json/UpLoadFilesServerUserStoreImg");
        imageHelperForStore.setEdit(true);
        imageHelperForStore.setType(2);
        imageHelperForStore.bind(ilvStore);
        // Posts the profile fetch with flag 1, which onSuccess routes to doUpdate.
        initData();

        // Contract photo grid, set up like the store one but with its own upload endpoint and
        // type; checkUploadInput needs exactly three images here.
        imageHelperForPact = new ImageHelper(this);
        imageHelperForPact.setEdit(true);
        imageHelperForPact.setParams(new RequestParams().upLoadImage(suid,"1"));
        imageHelperForPact.setUploadUrl("https://api.repair-service.example/api2.0/SEVALOAPI.svc/Json/UpLoadFilesServerUserAuditimg");
        imageHelperForPact.setType(1);
        imageHelperForPact.bind(ilvPact);
    }

    /**
     * Builds the uid/token parameters and posts them with flag 1; it is reused after sub-screens
     * and after a failed audit reply to refresh the screen.
     */
    private void initData()
    {

        RequestParams  requestParams = new RequestParams();
        Map<String,String> params = requestParams.getUserBasicInfo(suid,token);
        OKHttpUtils.postAsync(mContext,"https://api.repair-service.example/api2.0/SEVALOAPI.svc/Json/GetUserBasic",params,this,true,1);
    }

    @Override
    public void onClick(View view)
    {
        // The base class handles the click first; the switch below then acts on the rows of this
        // screen.
        super.onClick(view);
        Intent intent;
        switch (view.getId())
        {
            case R.id.iv_user:
                finish();
                break;

            case R.id.rl_user_type:
                // Type, time, models and brand open only while isCanEdit is true; skill, note,
                // store name, address and the pact row are not gated here.
                if(isCanEdit){
                    intent = new Intent(mContext, UserTypeActivity.class);
                    intent.putExtra(USER_TYPE , tvUserType.getText().toString());
                    startActivityForResult(intent , REQUEST_CODE_FOR_USER_TYPE);
                }
                break;

            case R.id.rl_user_skill:
                intent = new Intent(mContext, UserSkillActivity.class);
                intent.putExtra(USER_SKILL , tvUserSkill.getText().toString());
                startActivityForResult(intent , REQUEST_CODE_FOR_SKILL);
                break;

            case R.id.rl_user_time:
                if(isCanEdit) {
                    // The dialog is built once and reused, and it reports the chosen date through
                    // onSelected.
                    if (mDateTimeDialog == null)
                    {
                        mDateTimeDialog = new DateTimeDialog(mContext, this, 0);
                    }
                    mDateTimeDialog.show();
                }
                break;

            case R.id.rl_say_alittile:
                intent = new Intent(mContext , SaySomethigActivity.class);
                startActivityForResult(intent , REQUEST_CODE_FOR_SAY_SOMETHING);
                break;

            case R.id.rl_service_cla:
                if(isCanEdit){
                    intent= new Intent(mContext, ServiceClaActivity.class);
                    intent.putExtra(MOLES_NAME,tvUserModels.getText().toString());
                    startActivityForResult(intent ,REQUEST_CODE_FOR_MOLES_TYPE);
                }
                break;

            case R.id.rl_service_pp:
                if(isCanEdit){
                    intent = new Intent(mContext , ServiceBrandActivity.class);
                    intent.putExtra(BRAND_NAME , tvUserBrand.getText().toString());
                    startActivityForResult(intent , REQUEST_CODE_FOR_BRAND);
                }
                break;

            case R.id.rl_shop_name:
                intent = new Intent(mContext , StoreNameActivity.class);
                intent.putExtra(STORE_NAME , tvUserStoreName.getText().toString());
                startActivityForResult(intent , REQUEST_CODE_FOR_STORE_NAME);
                break;

            case R.id.rl_shop_address:
                intent = new Intent(mContext , MyAddressActivity.class);
                startActivityForResult(intent , REQUEST_CODE_FOR_ADDRESS);
                break;

            case R.id.ll_get_pact:
                intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs each returned request code, which helps trace which branch below ran.
        Log.e("requestCode","requestCode" + requestCode);
        switch (requestCode){
            case REQUEST_CODE_FOR_STORE_NAME:
                // Store name and note are written straight from the returned extras; the literal
                // keys equal the STORE_NAME and SAY_SOMETHING constants.
                if(resultCode == Activity.RESULT_OK)
                {
                    tvUserStoreName.setText(data.getStringExtra("STORE_NAME"));
                }
                break;

            case REQUEST_CODE_FOR_MOLES_TYPE:
                if(resultCode == Activity.RESULT_OK)
                {
                    // Models, brand, type, address and skill are not read from the result; the
                    // screen fetches the profile again, with isNeedChangeState false so only the
                    // detail fields are refreshed.
                    isNeedChangeState=false;
                    initData();
                }
                break;

            case REQUEST_CODE_FOR_BRAND:
                if( resultCode == Activity.RESULT_OK)
                {
                    isNeedChangeState=false;
                    initData();
                }
                break;

            case REQUEST_CODE_FOR_SAY_SOMETHING:
                if(resultCode==Activity.RESULT_OK)
                {
                    tvUserNote.setText(data.getStringExtra("SAY_SOMETHING"));
                }
                break;

            case REQUEST_CODE_FOR_USER_TYPE:
                if(resultCode == Activity.RESULT_OK)
                {
                    isNeedChangeState=false;
                    initData();
                }
                break;

            case REQUEST_CODE_FOR_ADDRESS:
                if(resultCode == Activity.RESULT_OK)
                {
                    isNeedChangeState=false;
                    initData();
                }
                break;

            case REQUEST_CODE_FOR_SKILL:
                if(resultCode == Activity.RESULT_OK)
                {
                    isNeedChangeState=false;
                    initData();
                }
                break;

            // Code 77 is the store helper's camera code, set in doUpdate. The bitmap in the "data"
            // extra is wrapped in a one-item PhotoInfo list and passed to the helper dialog's
            // listener, as a chosen photo would be.
            case 77: //拍照
                try{
                    if(data.hasExtra("data"))
                    {
                        List<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
                        PhotoInfo photoInfo = new PhotoInfo();
                        Bitmap thumbnail = data.getParcelableExtra("data");
                        photoInfo.setBitmap(thumbnail);
                        photoInfos.add(photoInfo);

                        if (imageHelperForStore.getDialog() != null)
                            imageHelperForStore.getDialog().getPhotoChoseListener().onPhotoChosed(photoInfos);
                    }

                }catch (Exception e)
                {
                    // Any failure here, such as a missing extra, is only printed, and the photo is
                    // dropped.
                    e.printStackTrace();
                }
                break;

            // Code 88 is the contract helper's camera code. If its dialog holds an output Uri, the
            // photo is read from the public DCIM folder as fileName + ".jpg", added to MediaStore,
            // and the Uri returned by MediaStore is passed on; if not, it uses the "data"
            // thumbnail as code 77 does.
            case 88://拍照
                try {
                if (imageHelperForPact.getDialog().getImageUri() != null) {
                    String imageFilePath = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM) + "/" + imageHelperForPact.getDialog().getFileName() + ".jpg";
                    Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
                            imageFilePath,
                            null, null));

                    List<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.uri = uri;
                    photoInfos.add(photoInfo);

                    imageHelperForPact.getDialog().getPhotoChoseListener().onPhotoChosed(photoInfos);
                }
                else{
                    if(data.hasExtra("data"))
                    {
                        List<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
                        PhotoInfo photoInfo = new PhotoInfo();
                        Bitmap thumbnail = data.getParcelableExtra("data");
                        photoInfo.setBitmap(thumbnail);
                        photoInfos.add(photoInfo);

                        if (imageHelperForPact.getDialog() != null)
                        imageHelperForPact.getDialog().getPhotoChoseListener().onPhotoChosed(photoInfos);
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
                break;
        default:

            break;
        }

    }

    /**
     * Every reply lands here with the flag it was posted with: 1 for the profile fetch and 3 for
     * the audit submit.
     */
    @Override
    public void onSuccess(String response, int flag)
    {
        Log.e("response","response" +response);
        switch (flag)
        {
            case 1:
                try
                {
                    UserBasicInfoBean userBasicInfoBean = JSON.parseObject(response , UserBasicInfoBean.class);
                    // Code "1" means success; only the first item of the list is used for the
                    // profile. Any other code shows the server's message.
                    if(userBasicInfoBean.getCode().equals("1"))
                    {
                        doUpdate(userBasicInfoBean.getItems().get(0),isNeedChangeState);
                    }
                    else{
                        showToast(userBasicInfoBean.getMsg());
                    }
                }catch (Exception e)
                {
                    // Parse or data errors are swallowed here, so a bad reply leaves the screen
                    // unchanged.
                    e.printStackTrace();
                }
                break;

            case 3:
                try{
                    AuditResultBean auditResultBean = JSON.parseObject(response , AuditResultBean.class);
                    if(auditResultBean.getCode().equals("1"))
                    {
                        // For a successful audit reply, a non-empty deficiency list shows only the
                        // first deficiency name; an empty list opens the success screen and closes
                        // this one.
                        if(auditResultBean.getItems().get(0).getDeficiencyList().size()>0)
                        {
                            ToastUtils.getInstance().makeText(mContext , auditResultBean.getItems().get(0).getDeficiencyList().get(0).getDeficiencyName() + "");
                        }
                        else{
                            startActivity(new Intent(mContext , AuditSuccessActivity.class));
                            finish();
                        }
                    }
                    else{
                        // A non-"1" audit code shows nothing and instead refetches the profile to
                        // redraw the screen.
                        initData();
                    }


                }catch (Exception e)
                {

                }
                break;
        }
    }

    @Override
    public void onFailure(Request request, IOException e, int flag)
    {


    }

    /**
     * Fills the screen from one profile item. The detail fields are always written; the camera
     * codes 77 and 88 are set on the helpers so onActivityResult can tell the two grids apart;
     * name, ID and mode change only when isNeedChangeState is true. The parameter hides the field
     * of the same name, so the value passed in decides.
     */
    private void doUpdate(final UserBasicInfoBean.ItemsBean userItemBean,boolean isNeedChangeState)
    {
        // Appending "" turns a null into the text "null", so these setText calls never get a null.
        tvUserNote.setText(userItemBean.getSuNote()+"");
        tvUserModels.setText(userItemBean.getSuMoles()+"");
        tvUserBrand.setText(userItemBean.getSuServerBrand() + "");
        tvUserStoreName.setText(userItemBean.getSuStoreName() + "");
        // Machine type "0", "1" or "2" picks one of three labels; any other value leaves the skill
        // text as it was.
        switch (userItemBean.getSuMachineType())
        {
            case "0":
                tvUserSkill.setText("维修");
                break;

            case "1":
                tvUserSkill.setText("保养");
                break;

            case "2":
                tvUserSkill.setText("维修和保养");
                break;
        }

        if(!userItemBean.getSuStoreAddress().equals(""))
        {
            // The address expects at least four "|"-separated parts; "P|C|D|Street" becomes
            // "P-C-D" and "Street" on a second line. The -1 limit keeps trailing empty parts, so
            // "P|C|D|" still gives four parts, the last one empty.
            String[] address = userItemBean.getSuStoreAddress().split("\\|", -1);
            String myAddress = address[0]+"-"+address[1]+"-"+address[2]+"\n"+address[3];
            tvUserStoreAddress.setText(myAddress+"");
        }
        tvUserType.setText(userItemBean.getSutype() +"");
        String time = "";
        // Keeps only the part before the first space, so "yyyy-MM-dd HH:mm:ss" shows as
        // "yyyy-MM-dd"; an empty value shows as empty.
        if(!userItemBean.getSuwordtime().equals(""))
            time = userItemBean.getSuwordtime().split(" ")[0];
        tvUserTime.setText(time + "");

        imageHelperForStore.setImageCode(77);
        // Limits the contract grid to its maximum count before the images are loaded below.
        imageHelperForPact.setNeedMax(true);
        imageHelperForPact.setImageCode(88);
        if(isNeedChangeState){
            tvUserName.setText(userItemBean.getSuName()+"");
            tvUserId.setText(userItemBean.getSuIdNo()+"");
            etUserName.setText(userItemBean.getSuName()+"");
            etUserId.setText(userItemBean.getSuIdNo()+"");
            // State "0": editable with a submit button and no result panel. "1": read-only with
            // neither. "2": read-only with the no_audit panel, a toast with the reason if one is
            // given, and an edit button only when IsAudit is "1". "3": read-only with the audit
            // panel and no button. Any other state changes nothing here.
            switch(userItemBean.getAuditState())
            {
                case "0":
                    imageHelperForPact.set(userItemBean.getSuauditimg(),ilvPact,false);
                    imageHelperForStore.set(userItemBean.getSuStoreImg() , ilvStore ,false);
                    tvSubmit.setText("提交");

                    llAuditResult.setVisibility(View.GONE);

                    isCanChange(true);
                    // The submit view's click goes to submitListener from here on, in place of
                    // onClick, so the submit case never reaches the switch in onClick.
                    tvSubmit.setOnClickListener(submitListener);
                    break;

                case "1":
                    tvSubmit.setVisibility(View.GONE);
                    llAuditResult.setVisibility(View.GONE);
                    isCanChange(false);
                    imageHelperForPact.set(userItemBean.getSuauditimg(),ilvPact,true);
                    imageHelperForStore.set(userItemBean.getSuStoreImg(),ilvStore,true);
                    break;

                case "2":
                    if(!userItemBean.getAuditReason().equals(""))
                        ToastUtils.getInstance().makeText(mContext,userItemBean.getAuditReason()+"");
                    isCanChange(false);
                    imageHelperForPact.set(userItemBean.getSuauditimg(),ilvPact,true);
                    imageHelperForStore.set(userItemBean.getSuStoreImg(),ilvStore,true);
                    llAuditResult.setVisibility(View.VISIBLE);
                    ivAuditResult.setImageResource(R.drawable.no_audit);

                    if(userItemBean.getIsAudit().equals("1"))
                    {
                        tvSubmit.setText("编辑");
                        tvSubmit.setOnClickListener(editListener);
                    }
                    else{
                        tvSubmit.setVisibility(View.GONE);
                    }

                    break;

                case "3":
                    imageHelperForPact.set(userItemBean.getSuauditimg(),ilvPact,true);
                    imageHelperForStore.set(userItemBean.getSuStoreImg(),ilvStore,true);
                    tvSubmit.setVisibility(View.GONE);

                    llAuditResult.setVisibility(View.VISIBLE);
                    ivAuditResult.setImageResource(R.drawable.audit);

                    isCanChange(false);
                    break;
            }
        }
    }
    /**
     * Shows or hides the row arrows and the pact row together. INVISIBLE keeps their space in the
     * layout, so rows do not shift when the mode changes.
     */
    public void isCanEdit(boolean canIsEdit){
        if(canIsEdit){
            ivJtType.setVisibility(View.VISIBLE);
            ivJtTime.setVisibility(View.VISIBLE);
            ivJtMoles.setVisibility(View.VISIBLE);
            ivJtBrand.setVisibility(View.VISIBLE);
            llGetPact.setVisibility(View.VISIBLE);
        }
        else{
            ivJtType.setVisibility(View.INVISIBLE);
            ivJtTime.setVisibility(View.INVISIBLE);
            ivJtMoles.setVisibility(View.INVISIBLE);
            ivJtBrand.setVisibility(View.INVISIBLE);
            llGetPact.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * The one switch between edit and read-only mode. It swaps EditText and TextView for name and
     * ID, sets both photo grids' edit mode, the arrows, and the isCanEdit field that onClick
     * checks.
     */
    public void isCanChange(boolean canIsEdit)
    {
        if(canIsEdit)
        {
            etUserId.setVisibility(View.VISIBLE);
            etUserName.setVisibility(View.VISIBLE);
            tvUserId.setVisibility(View.GONE);
            tvUserName.setVisibility(View.GONE);
        }
        else
        {
            etUserId.setVisibility(View.GONE);
            etUserName.setVisibility(View.GONE);
            tvUserId.setVisibility(View.VISIBLE);
            tvUserName.setVisibility(View.VISIBLE);
        }

        imageHelperForPact.setEdit(canIsEdit);
        imageHelperForStore.setEdit(canIsEdit);
        isCanEdit(canIsEdit);
        isCanEdit=canIsEdit;
    }

    //点击编辑的点击事件
    View.OnClickListener editListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            isCanChange(true);

            imageHelperForPact.setImageNotEdit(ilvPact,false);
            imageHelperForStore.setImageNotEdit(ilvStore,false);

            tvSubmit.setText("提交");
            llAuditResult.setVisibility(View.GONE);

            tvSubmit.setOnClickListener(submitListener);
        }
    };

    //点击提交的点击事件
    View.OnClickListener submitListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            String name = etUserName.getText().toString().trim();
            String idNo = etUserId.getText().toString().trim();
            if(checkUploadInput())
                submitAudit(name,idNo);
        }
    };
    /**
     * Checks in order and shows a toast for the first failure: the name must not be empty, the
     * store grid must hold at least one image, and the contract grid exactly three. For example,
     * two contract photos fail even when the name and store photos are fine.
     */
    public boolean checkUploadInput()
    {
        boolean isPass = false;
        String name = etUserName.getText().toString().trim();
        if(name.equals(""))
            ToastUtils.getInstance().makeText(mContext,"用户真实姓名有误");
        else if(imageHelperForStore.getImageSize() == 0)
            ToastUtils.getInstance().makeText(mContext,"请上传图片");
        else if(imageHelperForPact.getImageSize() != 3)
            ToastUtils.getInstance().makeText(mContext,"合同图片必须上传");
        else{
            isPass = true;
        }

        return isPass;
    }

    /**
     * Posts the audit with flag 3; only uid, token, name and ID go in this request.
     */
    public void submitAudit(String suName ,String suIdNo)
    {
        Map<String,String> params = new RequestParams().submitAudit(suid,token,suName,suIdNo);
        OKHttpUtils.postAsync(mContext,"https://api.repair-service.example/api2.0/SEVALOAPI.svc/Json/SubmitAudit",params,this,true,3);
    }

    @Override
    public void callBack(int count) {

    }

    /**
     * Shows the picked date as year-month-day in the time row; it is not part of the audit
     * request.
     */
    @Override
    public void onSelected(String year, String month, String day)
    {
        tvUserTime.setText(year + "-" + month +"-" + day);
    }
}

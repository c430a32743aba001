/*
 * Shows one service order to the technician and moves it through its service states. onCreate
 * reads the order type and id from the intent, picks the maintenance ("1") or repair ("2") layout,
 * loads the token and user id, and posts a detail request with flag 1. onSuccess with flag 1
 * parses the first returned item and fills the views bound in initView. The ServerState value
 * decides the progress row, the action button's label and whether images can be uploaded. The
 * button label is the state that onClick and sure read: it picks the dialog to show and whether
 * state "4" or "5" is sent, and a flag 2 reply posts an EventBus event and reloads the details.
 */
package dalrivan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.LogUtils;
import com.android.baselibrary.utils.ToastUtils;
import com.dalrivan.R;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import dalrivan.adapter.CommonAdapter;
import dalrivan.adapter.CommonViewHolder;
import dalrivan.bean.OrderDetailsBean;
import dalrivan.http.OKHttpUtils;
import dalrivan.http.OrdersEvevt;
import dalrivan.http.RequestParams;
import dalrivan.incterface.ResultCallBack;
import dalrivan.utils.SharePreferenceUtils;
import dalrivan.utils.camera.album.ImageHelper;
import dalrivan.utils.camera.album.PhotoInfo;
import dalrivan.utils.camera.imgs.ImageListView;
import dalrivan.view.MyListView;
import dalrivan.view.OrderCancelDialog;
import dalrivan.view.PayDialog;
import dalrivan.view.PhotoViewDialog;
import dalrivan.view.ScrollViewToBottom;
import dalrivan.view.TagBaseAdapter;
import dalrivan.view.TagCloudLayout;

/**
 * 订单详情页面
 */
public class OrderDetailsActivity extends BaseActivity implements ResultCallBack ,OrderCancelDialog.CancelListener,PayDialog.PayResultCallBack{

    private ImageView ivPending;
    private ImageView ivPendingClose;
    private ImageView ivHaveOrder;
    private ImageView ivInService;
    private ImageView ivAddress;
    private LinearLayout llPhone;//电话
    private LinearLayout llAddress;//地址
    private TextView tvHaveOrder;//已接单
    private TextView tvInService;//服务中
    private TextView tvPending;//待评价
    private TextView tvPendingClose;//待评价
    private TextView tvEquipment;//维修设备
    private TextView tvModelsName;//型号
    private TextView tvService_time;//维修时间
    private Button isOrderOk;//接单或者服务完成

    /**
     * Order id from the intent extra "Obid"; it goes into the detail request, every state change
     * request and the image upload parameters.
     */
    private String obid;
    private String token;
    private String suid;
    /**
     * Products of the current maintenance order, replaced on each detail response;
     * ProductAdpter.fillData reads this field by position.
     */
    private ArrayList<OrderDetailsBean.items.ProductList> productList;
    private ProductAdpter productAdpter;
    private TextView tvPhone;
    private TextView tvAddress;
    private LinearLayout llTypeO;//待评价
    private LinearLayout llTypeOClose;//待评价
    private TextView tvPaytype;//支付方式
    private TextView tvorderstime;//下单时间
    private TextView tvHomeFeeMoney;//上门费
    private TextView tvOrderNumber;//订单号
    private TextView tvAllMoney;//总金额
    private TextView tvAllMoneyPj;//产品是否交易
    /**
     * Order type from the intent extra "Obtype"; per the code comments "1" is maintenance and "2"
     * is repair. It selects the layout, the views looked up in initView, the image rules and which
     * event sendEventMsg posts.
     */
    private String obtype;
    private LinearLayout llTextType;
    private LinearLayout llTextTypeTlose;
    /**
     * OrderState of the last loaded detail; only used for repair orders whose ServerState is "2",
     * to choose between the closed and the normal progress row.
     */
    private String orderState;//单状态
    /**
     * PayState of the last loaded detail; in onClick "0" or "1" count as not fully paid, which can
     * route the maintenance finish button to the payment dialog.
     */
    private String payState;
    /**
     * ServerState of the last loaded detail (1 waiting, 2 rated, 3 accepted, 4 in service, 5
     * awaiting rating, per the comment in onSuccess). It still holds the pre-change value when
     * sendEventMsg runs after a state change.
     */
    private String serverState;
    private TagCloudLayout tcTab;//标签
    private TextView tvFaultDescription;//标签后面的文字描述
    //上传图片
    private ImageListView ilvList;
    private ImageListView ilvList1;
    /**
     * A single helper per screen, created by initImageHelperForBy or initImageHelperForWx
     * depending on obtype; its image count gates the finish button in onClick.
     */
    private ImageHelper imageHelper;
    private LinearLayout linearUpload;
    private LinearLayout linearUpload1;
    private  MyListView lvProducts;
    private LinearLayout llWxByBack;
    private ImageView ivInService1;
    private ImageView ivPending1;
    private ImageView ivPendingClose1;
    private ImageView ivHaveOrder1;

    /**
     * Reads the intent extras and picks the layout before the token, user id and detail request
     * are set up.
     */
    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
         obtype= getIntent().getStringExtra("Obtype");
         obid = getIntent().getStringExtra("Obid");
        // Saves the order id in shared preferences under the key "order_id".
        SharePreferenceUtils.setStringSharePerference(mContext,"order_id",obid);
        Log.e("Obtype","Obtype"+obtype);
        Log.e("Obid","Obid"+obid);
        // Only "1" and "2" set a content view; any other value leaves the activity without a
        // layout.
        switch (obtype) {
            case "1":
                //1.保养
                setContentView(R.layout.order_details);
                break;
            case "2":
               //2维修
                setContentView(R.layout.activity_order_details_wx);
                break;
        }

        // Token and user id are read before sendRequest because both go into its parameters; each
        // is null when the preference is missing.
        token=SharePreferenceUtils.getStringSharePerference(this, "TOKEN", null);
        suid=SharePreferenceUtils.getStringSharePerference(this,"S_UID",null);
        sendRequest();
    }
    /**
     * Binds the header and detail views; onSuccess writes into these fields, so they must be bound
     * before a detail response is handled.
     */
    @Override
    public void initView() {

        ImageView ivUser = (ImageView) findViewById(R.id.iv_user);//返回
        ImageView ivMessage= (ImageView) findViewById(R.id.iv_message);//信息
        TextView tvTitleText = ((TextView) findViewById(R.id.tv_title_text));//标题

        tvTitleText.setText("订单详情");
        ivMessage.setVisibility(View.GONE);
        ivUser.setImageDrawable(getResources().getDrawable(R.drawable.back));
        ivUser.setOnClickListener(this);


         ivHaveOrder = (ImageView) findViewById(R.id.iv_have_order);//已接单
         ivHaveOrder1 = (ImageView) findViewById(R.id.iv_have_order_1);//已接单
         tvHaveOrder = (TextView) findViewById(R.id.tv_have_order);
         ivInService = (ImageView) findViewById(R.id.iv_in_service);//服务中
         ivInService1 = (ImageView) findViewById(R.id.iv_in_service_1);//服务中
         tvInService = (TextView) findViewById(R.id.tv_in_service);
        ivPending = (ImageView) findViewById(R.id.iv_pending);//待评价
        ivPending1 = (ImageView) findViewById(R.id.iv_pending_1);//待评价
        tvPending = (TextView) findViewById(R.id.tv_pending);
        tvEquipment = (TextView) findViewById(R.id.tv_equipment);
        tvModelsName = (TextView) findViewById(R.id.tv_models_name);

        ivAddress = (ImageView) findViewById(R.id.iv_address);
        llPhone= (LinearLayout) findViewById(R.id.ll_phone);
        llWxByBack= (LinearLayout) findViewById(R.id.ll_wx_by_back);
        tvPhone= (TextView) findViewById(R.id.tv_phone);
        llAddress= (LinearLayout) findViewById(R.id.ll_address);
        tvAddress= (TextView) findViewById(R.id.tv_address);
        tvService_time= (TextView) findViewById(R.id.tv_service_time);
        isOrderOk= (Button) findViewById(R.id.is_order_ok);
        isOrderOk.setOnClickListener(this);
        ivPendingClose = (ImageView) findViewById(R.id.iv_pending_close);//待评价
        ivPendingClose1 = (ImageView) findViewById(R.id.iv_pending_close_1);//待评价
        tvPendingClose = (TextView) findViewById(R.id.tv_pending_close);
        llTypeO= (LinearLayout) findViewById(R.id.ll_type_o);
        llTextType= (LinearLayout) findViewById(R.id.ll_text_type);
        llTypeOClose= (LinearLayout) findViewById(R.id.ll_type_o_close);
        llTextTypeTlose= (LinearLayout) findViewById(R.id.ll_text_type_close);
        tvPaytype= (TextView) findViewById(R.id.tv_pay_type);
        tvorderstime= (TextView) findViewById(R.id.tv_orders_time);
        tvHomeFeeMoney= (TextView) findViewById(R.id.tv_home_fee_money);
        tvOrderNumber= (TextView) findViewById(R.id.tv_order_number);
        RelativeLayout rlPartsMoney = (RelativeLayout) findViewById(R.id.rl_parts_money);
        // Mirrors the layout choice in onCreate, so only views of the chosen layout are looked up.
        // For example, tvAllMoney and linearUpload exist only for "1", while tcTab,
        // tvFaultDescription and linearUpload1 exist only for "2".
        switch (obtype) {
            case "1":
                //1.保养
                ScrollViewToBottom scrView = (ScrollViewToBottom) findViewById(R.id.scrollview);
                // Both calls keep the maintenance scroll view at the top when it opens.
                scrView.smoothScrollTo(0,0);
                scrView.fullScroll(View.FOCUS_UP);
                rlPartsMoney.setVisibility(View.VISIBLE);
                initImageHelperForBy();
                tvEquipment.setText("保养设备");
                linearUpload= (LinearLayout) findViewById(R.id.linear_upload);
                llWxByBack.setBackgroundColor(getResources().getColor(R.color.pony_master_text_bule_by));
                tvAllMoney= (TextView) findViewById(R.id.tv_all_money);
                tvAllMoneyPj= (TextView) findViewById(R.id.tv_all_money_pj);
                break;
            case "2":
                //2维修
                tvEquipment.setText("维修设备");
                initImageHelperForWx();
                linearUpload1= (LinearLayout) findViewById(R.id.linear_upload1);
                llWxByBack.setBackgroundColor(getResources().getColor(R.color.pony_master_text_bule_wx));
                tvFaultDescription= (TextView) findViewById(R.id.tv_fault_description);
                tcTab = (TagCloudLayout)findViewById(R.id.tc_tab);
                break;
        }

    }
    /**
     * Binds the helper to the maintenance image list with editing off; editing is only switched on
     * when the order reaches ServerState "4".
     */
    public void initImageHelperForBy(){
        ilvList= (ImageListView) findViewById(R.id.ilv_list);
        imageHelper = new ImageHelper(this);

        imageHelper.setUploadUrl("https://api.repair.example/api2.0/SEVALOAPI.svc/Json/UpLoadFilesServerOrderImg");
        imageHelper.bind(ilvList);
        imageHelper.setEdit(false);
    }
    public void initImageHelperForWx(){
        ilvList1= (ImageListView) findViewById(R.id.ilv_list1);
        imageHelper = new ImageHelper(this);
        imageHelper.setUploadUrl("https://api.repair.example/api2.0/SEVALOAPI.svc/Json/UpLoadFilesServerOrderImg");
        // The limit is set on both the helper and the list view, so each allows up to six repair
        // images.
        imageHelper.setMaxSize(6);
        ilvList1.setmMaxLengt(6);
        imageHelper.bind(ilvList1);
        imageHelper.setEdit(false);
    }
    /**
     * Handles a camera result: the thumbnail in the "data" extra is wrapped in a one-item
     * PhotoInfo list and handed to the helper's dialog listener, if that dialog exists. Any
     * exception raised along the way is only printed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PhotoViewDialog.GET_CAMERA_IMG:
                try {
                    if (data.hasExtra("data")) {
                        List<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
                        PhotoInfo photoInfo = new PhotoInfo();
                        Bitmap thumbnail =  data.getParcelableExtra("data");

                        photoInfo.setBitmap(thumbnail);
                        photoInfos.add(photoInfo);
                        if (imageHelper.getDialog() != null) {
                            imageHelper.getDialog().getPhotoChoseListener()
                                    .onPhotoChosed(photoInfos);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
    /**
     * 产品列表填充
     */
    private void initListView() {
        // This local ListView shadows the lvProducts field; the adapter is built on the
        // productList reference held at this moment.
        ListView lvProducts = (ListView) findViewById(R.id.lv_products);
        productAdpter = new ProductAdpter(this,productList,R.layout.lv_lyaout_item);
        lvProducts.setAdapter(productAdpter);
    }

    /**
     * 请求数据
     */
    private void sendRequest() {
        // Builds the detail parameters from the user id, token and order id.
        RequestParams requestParams=new RequestParams();
        Map<String ,String> params=requestParams.getOrderDetils(suid,token,obid);
        // Flag 1 marks this as the detail response when onSuccess runs.
        OKHttpUtils.postAsync(this, "https://api.repair.example/api2.0/SEVALOAPI.svc/Json/GetOrderDetails",params, this, true,1);
    }

    /**
     * 请求成功回调
     */
    @SuppressLint("NewApi")
    @Override
    public void onSuccess(String response,int flag) {
            LogUtils.i("665",665+response);
        // Flag 2 comes from sendRequestType after a state change. The event is posted first, while
        // serverState still holds the old state, and then the details are fetched again so the
        // screen shows the new state.
        if (flag==2) {
            sendEventMsg();
            sendRequest();
        }else {
            //解析订单详情
            OrderDetailsBean parseObject = JSON.parseObject(response, OrderDetailsBean.class);
            String orderType = parseObject.items.get(0).OrderType;//订单类型
            orderState = parseObject.items.get(0).OrderState;
            payState = parseObject.items.get(0).PayState;
            String payType = parseObject.items.get(0).PayType;
            serverState = parseObject.items.get(0).ServerState;
            String deviceTypeId = parseObject.items.get(0).DeviceTypeId;
            String deviceType = parseObject.items.get(0).DeviceType;
            String brandId = parseObject.items.get(0).BrandId;
            String brandName = parseObject.items.get(0).BrandName;
            String modelId = parseObject.items.get(0).ModelId;
            String modelName = parseObject.items.get(0).ModelName;
            String netPrice = parseObject.items.get(0).NetPrice;//网络价
            String serverTime = parseObject.items.get(0).ServerTime;//维修时间
            String addressDetail = parseObject.items.get(0).AddressDetail;//地址
            String linkPhone = parseObject.items.get(0).LinkPhone; //电话
            String serverName = parseObject.items.get(0).ServerName;//服务类型
            String linkman = parseObject.items.get(0).Linkman;//联系人
            String serverPrice = parseObject.items.get(0).ServerPrice;//上门费用
            String ordertime = parseObject.items.get(0).Ordertime;//下单时间
            String obCode = parseObject.items.get(0).ObCode;//订单编号
            //品牌和型号
            tvModelsName.setText(brandName + modelName);
            // 联系人和电话
            tvPhone.setText(linkman+"  "+linkPhone);

            tvAddress.setText(addressDetail);
            tvOrderNumber.setText(obCode);
            tvService_time.setText(serverTime);
            // setPayText turns the code into a label, and onClick later compares that label text,
            // so the two sets of strings must match.
            setPayText(payType);
            tvorderstime.setText(ordertime);
            tvHomeFeeMoney.setText("￥"+serverPrice);


            switch (obtype) {
                case "1":
                    //1保养
                    if (serverState.equals("2")) {
                        //已评价
                        llTypeO.setVisibility(View.GONE);
                        llTextType.setVisibility(View.GONE);
                        llTypeOClose.setVisibility(View.VISIBLE);
                        llTextTypeTlose.setVisibility(View.VISIBLE);
                        ivPendingClose.setVisibility(View.GONE);
                        ivPendingClose1.setVisibility(View.VISIBLE);
                        isOrderOk.setVisibility(View.GONE);
                        tvPendingClose.setTextColor(getResources().getColor(R.color.pony_master_theme));
                    } else {
                        llTypeO.setVisibility(View.VISIBLE);
                        llTextType.setVisibility(View.VISIBLE);
                        llTypeOClose.setVisibility(View.GONE);
                        llTextTypeTlose.setVisibility(View.GONE);
                        // Stores the list in the field; initListView looks the same view up again
                        // on its own.
                        lvProducts= (MyListView) findViewById(R.id.lv_products);
                    }
                    String productTransaction = parseObject.items.get(0).ProductTransaction;//产品交易
                    //列表数据
                    productList = parseObject.items.get(0).ProductList;
                    tvAllMoney.setText("￥"+netPrice);//总金额
                    tvAllMoneyPj.setText(productTransaction);
                    if (productAdpter != null) {
                        productAdpter.notifyDataSetChanged();
                    } else {
                        initListView();
                    }
                    break;
                case "2":
                    //2维修
                    if (serverState.equals("2")){
                        //已评价
                        if (orderState.equals("0") || orderState.equals("1") ) {
                            llTypeO.setVisibility(View.GONE);
                            llTextType.setVisibility(View.GONE);
                            llTypeOClose.setVisibility(View.VISIBLE);
                            llTextTypeTlose.setVisibility(View.VISIBLE);
                            ivPendingClose.setVisibility(View.GONE);
                            ivPendingClose1.setVisibility(View.VISIBLE);
                            tvPendingClose.setTextColor(getResources().getColor(R.color.pony_master_theme));
                        //    关闭
                        }else {
                            //未评价
                            llTypeO.setVisibility(View.VISIBLE);
                            llTextType.setVisibility(View.VISIBLE);
                            llTypeOClose.setVisibility(View.GONE);
                            llTextTypeTlose.setVisibility(View.GONE);
                        }

                    }
                    // The fault text is split at commas. The piece before the first comma is split
                    // again at the separator character into tags, and the piece after it is the
                    // description. For example, "A<sep>B,loud noise" yields the tags A and B with
                    // the description "loud noise".
                    String fault = parseObject.items.get(0).fault;
                    // Any exception here, such as a null fault, is caught and ignored, so the
                    // state switch below still runs.
                    try {
                        if (fault.length() > 0) {
                            String[] split = fault.split(",");
                            String[] faults = split[0].split("л");
                            List<String> list = Arrays.asList(faults);
                            // Splitting an empty first piece gives one empty string, so it is
                            // swapped for an empty tag list. For example, ",loud noise" shows no
                            // tags but still shows the description.
                            if (faults[0].equals("")){
                                list= new ArrayList<String>();
                            }
                            tcTab.setAdapter(new TagBaseAdapter(this, list));
                            // Only split[1] is shown, so any text after a second comma is not
                            // displayed.
                            if (split.length >1){
                                //说明有描述
                                if (!split[1].isEmpty()){

                                    tvFaultDescription.setText(split[1]);                                }

                            }
                        }
                    }catch (Exception e){

                    }


                    break;
            }

            //            ServerState	状态：1等待接单 2评价 3已接单 4服务中 5待评价


            switch (serverState) {
                //等待接单
                case "1":
                    ivHaveOrder.setVisibility(View.GONE);
                    ivHaveOrder1.setVisibility(View.VISIBLE);
                    isOrderOk.setVisibility(View.VISIBLE);
                    isOrderOk.setText("接 单");
                    tvHaveOrder.setTextColor(getResources().getColor(R.color.pony_master_theme));
                    break;
                //评价
                case "2":

                    break;
                //已接单
                case "3":
                    ivHaveOrder.setVisibility(View.GONE);
                    ivHaveOrder1.setVisibility(View.VISIBLE);
                    isOrderOk.setVisibility(View.VISIBLE);
                    isOrderOk.setText("接 单");
                    tvHaveOrder.setTextColor(getResources().getColor(R.color.pony_master_theme));
                    break;
                //服务中
                case "4":
                    // State "4" opens the upload area for editing with type 3 and upload
                    // parameters (obid, "2"), and loads any existing order images. It then sets
                    // the finish label that onClick matches exactly.
                    if (obtype.equals("1")){
                        imageHelper.setEdit(true);
                        imageHelper.setType(3);
                        imageHelper.setParams(new RequestParams().uploadOrderImage(obid, "2"));
                        linearUpload.setVisibility(View.VISIBLE);
                        imageHelper.set(parseObject.items.get(0).orderImage, ilvList, false);
                        isOrderOk.setText("保养完成,结束服务");
                    }else {
                        imageHelper.setEdit(true);
                        imageHelper.setType(3);
                        imageHelper.setParams(new RequestParams().uploadOrderImage(obid, "2"));
                        linearUpload1.setVisibility(View.VISIBLE);
                        imageHelper.set(parseObject.items.get(0).orderImage, ilvList1, false);
                        isOrderOk.setText("维修完成,结束服务");

                    }

                    // The in-service step is lit and the accepted step is reset to its plain icon
                    // and grey text.
                    ivInService.setVisibility(View.GONE);
                    ivInService1.setVisibility(View.VISIBLE);
                    isOrderOk.setVisibility(View.VISIBLE);
                    tvInService.setTextColor(getResources().getColor(R.color.pony_master_theme));
                    ivHaveOrder.setVisibility(View.VISIBLE);
                    ivHaveOrder1.setVisibility(View.GONE);
                    tvHaveOrder.setTextColor(getResources().getColor(R.color.pony_master_text_gra_more));
                    break;
                //待评价
                case "5":
                    // State "5" shows the images read-only. The upload area stays visible only
                    // when orderImage is non-null and non-empty.
                    if (obtype.equals("1")){
                        imageHelper.setEdit(false);//不让编辑
                        imageHelper.set(parseObject.items.get(0).orderImage, ilvList, true);
                        if (parseObject.items.get(0).orderImage != null && !parseObject.items.get(0).orderImage.equals("")) {
                            linearUpload.setVisibility(View.VISIBLE);
                        }else {
                            linearUpload.setVisibility(View.GONE);

                        }
                    }else {
                        imageHelper.setEdit(false);//不让编辑
                        imageHelper.set(parseObject.items.get(0).orderImage, ilvList1,true);
                        if (parseObject.items.get(0).orderImage != null && !parseObject.items.get(0).orderImage.equals("")) {
                            linearUpload1.setVisibility(View.VISIBLE);
                        }else {
                            linearUpload1.setVisibility(View.GONE);

                        }

                    }
                    isOrderOk.setVisibility(View.GONE);
                    ivPending.setVisibility(View.GONE);
                    ivPending1.setVisibility(View.VISIBLE);
                    tvPending.setTextColor(getResources().getColor(R.color.pony_master_theme));
                    ivInService.setVisibility(View.VISIBLE);
                    ivInService1.setVisibility(View.GONE);
                    tvInService.setTextColor(getResources().getColor(R.color.pony_master_text_gra_more));
                    break;
            }
        }


    }

    /**
     * 请求失败回调
     */
    @Override
    public void onFailure(Request request, IOException e,int flag) {

    }
    /**
     * Back finishes the activity. The action button's behaviour depends on obtype and on its
     * current label text.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.iv_user:
                finish();
                break;
            case R.id.is_order_ok:


                switch (obtype) {
                    case "1":

                        //1.保养
                        if (isOrderOk.getText().equals("接 单")){
                            //接单
                            OrderCancelDialog orderCancelDialog = new OrderCancelDialog(this, "2", this);
                            orderCancelDialog.show();
                        }else if (isOrderOk.getText().equals("保养完成,结束服务")){
                            // A maintenance order needs at least one image before it can finish.
                            // When PayState is "0" or "1" and the payment label is offline, 代付 or
                            // 合伙人支付, the payment dialog opens; otherwise a type "3" confirm dialog
                            // opens.
                            if (imageHelper.getImageSize()>0){
                                String payType= tvPaytype.getText().toString();
                                if (payState.equals("0") || payState.equals("1")){//未付清
                                    if (payType.equals("线下支付") || payType.equals("代付") || payType.equals("合伙人支付")){
                                        PayDialog payDialog = new PayDialog(this,obid);//完成服务--支付弹框
                                        payDialog.setOnPayResultCallBack(this);
                                        // The price passed on is the displayed total, including
                                        // the "￥" prefix added in onSuccess.
                                        payDialog.setmPrice(tvAllMoney.getText().toString());
                                        payDialog.show();
                                    }else {
                                        OrderCancelDialog orderCancelDialog = new OrderCancelDialog(this, "3", this);
                                        orderCancelDialog.show();//完成服务--提醒弹框
                                    }
                                }else {
                                    OrderCancelDialog orderCancelDialog = new OrderCancelDialog(this, "3", this);
                                    orderCancelDialog.show();//完成服务--提醒弹框
                                }
                            }else {
                                showToast("请上传至少一张现场图片");
                            }

                        }else {
                            // Any other label falls back to the type "3" confirm dialog.
                            OrderCancelDialog orderCancelDialog = new OrderCancelDialog(this, "3", this);
                            orderCancelDialog.show();
                        }
                        break;
                    case "2":
                        //2维修
                        if (isOrderOk.getText().equals("接 单")){
                            //接单
                            OrderCancelDialog orderCancelDialog = new OrderCancelDialog(this, "2", this);
                            orderCancelDialog.show();
                        }else if (isOrderOk.getText().equals("维修完成,结束服务")){
                            // A repair order needs more than two images: two images show the
                            // toast, and three open the confirm dialog.
                            if (imageHelper.getImageSize()>2){
                                //结束提醒
                                    OrderCancelDialog orderCancelDialog = new OrderCancelDialog(this, "3", this);
                                    orderCancelDialog.show();

                            }else {
                                showToast("请上传至少三张现场图片");
                            }

                        }else {
                            OrderCancelDialog orderCancelDialog = new OrderCancelDialog(this, "3", this);
                            orderCancelDialog.show();
                        }
                        break;
                }

                break;
        }

    }

    /**
     * Declining the confirm dialog changes no order state.
     */
    @Override
    public void think() {

    }

    /**
     * Confirming a dialog sends the next state based on the button label: "接 单" sends "4" (in
     * service), and any other label sends "5". For example, an order loaded in state "3" shows "接
     * 单", so confirming sends "4".
     */
    @Override
    public void sure() {
        //结束服务或者是接单
//        接单 --- > 服务中
//        服务中 --- > 结束服务
        if (isOrderOk.getText().equals("接 单")) {

            String OsState = "4";
            sendRequestType(obid, OsState);
        }else {
            String OsState = "5";
            sendRequestType(obid, OsState);
        }
    }


    /**
     * 修改服务单状态
     */
    private void sendRequestType(String obid,String OsState) {
        // Flag 2 makes onSuccess post the list event and reload the details instead of parsing
        // this response.
        Map<String ,String> params= new RequestParams().ChangeServerState(suid,token,obid,OsState);
        OKHttpUtils.postAsync(this, "https://api.repair.example/api2.0/SEVALOAPI.svc/Json/ChangeServerState",params, this, true,2);

    }

    /**
     * Maps the PayType code to the label shown in tvPaytype. An unlisted code leaves the label as
     * it was, which then matches none of the payment-label checks in onClick.
     */
    private void setPayText(String payType) {
        switch (payType) {
            case "1":
                tvPaytype.setText("线下支付");
                break;
            case "2":
                //0未支付 1已支付,支付方式 1:线下支付 2:微信支付 3:支付宝支付 4:银联支付 5:代付】
                tvPaytype.setText("微信支付");
                break;
            case "3":
                tvPaytype.setText("支付宝支付");
                break;
            case "4":
                tvPaytype.setText("银联支付");
                break;
            case "5":
                tvPaytype.setText("代付");
                break;
            case "6":
                tvPaytype.setText("合伙人支付");
                break;
        }
    }
    /**
     * List adapter for the maintenance product rows: name, "x" plus the quantity, and "￥" plus the
     * line total.
     */
    private class ProductAdpter extends CommonAdapter<OrderDetailsBean.items.ProductList>{

        public ProductAdpter(Context context, List<OrderDetailsBean.items.ProductList> listDatas, int layoutId) {
            super(context, listDatas, layoutId);
        }

        /**
         * Reads from the outer productList field by position, not from the list given to the
         * constructor.
         */
        @Override
        protected void fillData(CommonViewHolder holder, int position) {
            String productName=productList.get(position).ProductName;
            String productNum=productList.get(position).ProductNum;
            String productTotal=productList.get(position).ProductTotal;
            TextView tvProductName= (TextView) holder.getView(R.id.tv_product_name);
            TextView tvNumber= (TextView) holder.getView(R.id.tv_number);
            TextView tvAllMoneys= (TextView) holder.getView(R.id.tv_all_moneys);

            tvProductName.setText(productName);
            tvNumber.setText("x"+productNum);
            tvAllMoneys.setText("￥"+productTotal);
        }
    }

    /**
     * 支付成功
     */
    @Override
    public void paySuccess(String msg) {
        // After a successful payment the order moves straight to state "5" without the confirm
        // dialog; the flag 2 reply then reloads the screen.
        ToastUtils.getInstance().makeText(mContext,msg);
        String OsState = "5";
        sendRequestType(obid, OsState);
    }

    /**
     * A failed payment only shows its message; the order state is left unchanged.
     */
    @Override
    public void payFailed(String msg) {
        ToastUtils.getInstance().makeText(mContext,msg);
    }

    /**
     * Runs before the reload, so serverState is the pre-change state. "1" posts event "0"; "3",
     * "4" or "5" post "1" for maintenance and "2" for repair; any other state posts nothing. For
     * example, accepting a waiting repair order posts "0".
     */
    private  void  sendEventMsg(){
        if (serverState.equals("1")) {
            EventBus.getDefault().post(new OrdersEvevt("0"));
        }else if (serverState.equals("3") || serverState.equals("4") ||serverState.equals("5")) {
            if (obtype.equals("1")) {
                EventBus.getDefault().post(new OrdersEvevt("1"));
            } else {
                EventBus.getDefault().post(new OrdersEvevt("2"));
            }
        }

    }
}

/*
 * Lists a technician's orders page by page and lets each order be accepted or refused from its
 * row. On creation it reads the saved token and user id and asks the server for the audit state.
 * Only an audit state of "3" goes on to load the order list; other states show a message in the
 * state view. Every request goes through OKHttpUtils.postAsync with this activity as callback and
 * a flag that onSuccess switches on: 1 for the order list, 2 for a state change, 3 for the audit
 * state. Fields such as pageIndex, OsState, obid, isOrder and pos are shared by clicks, dialogs,
 * events and replies, and they carry the chosen order from a row button through the dialog's
 * sure() to the reply. A server time from the base class, advanced each second by a Handler,
 * drives each row's countdown.
 */
package dalrivan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.LogUtils;
import com.android.baselibrary.utils.ToastUtils;
import com.dalrivan.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;

import dalrivan.App;
import dalrivan.adapter.CommonAdapter;
import dalrivan.adapter.CommonViewHolder;
import dalrivan.bean.AllOrderBean;
import dalrivan.bean.AuditBean;
import dalrivan.http.OKHttpUtils;
import dalrivan.http.OrdersEvevt;
import dalrivan.http.RequestParams;
import dalrivan.incterface.ResultCallBack;
import dalrivan.incterface.TimeCallBack;
import dalrivan.utils.AppUtils;
import dalrivan.utils.SharePreferenceUtils;
import dalrivan.view.MainStateView;
import dalrivan.view.OrderCancelDialog;
import dalrivan.view.RushBuyCountDownTimerView;
import dalrivan.view.UpdataDialog;

/**
 * 所有订单
 */
public class AllOrderActivity extends BaseTimeActivity implements AdapterView.OnItemClickListener, View.OnClickListener, ResultCallBack, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, OrderCancelDialog.CancelListener, UpdataDialog.UpStatusCallBack, MainStateView.StateCallBack {
    private static Boolean isExit = false;
    private ListView lvOrderitem;
    /**
     * 是否是下一页,是否可刷新
     */
    private Boolean isNextPager = false;
    /**
     * 当前页
     */
    private String pageIndex = "1";
    /**
     * obid holds the order picked by a row button, for sure() and for the detail screen opened
     * after an accept. isOrder is "1" after the refuse button and "2" after the accept button, and
     * it chooses the new state in sure().
     */
    private String obid, isOrder;
    /**
     * Header of the last parsed list reply; on page 1 its totals fill the three count views.
     */
    private AllOrderBean.items itemlist;
    private ImageView ivUser;
    private ImageView ivMessage;
    private TextView tvAllOrders;
    private TextView tvByOrders;
    private TextView tvWxOrders;
    private OrderAdapter orderAdapter;

    private String token;
    private String suid;

    /**
     * Order state sent with list requests and state changes: "1" for list reloads, "4" when
     * accepting and "2" when refusing. The flag 2 reply reads it to decide whether to open the
     * details.
     */
    private String OsState = "1";
    /**
     * Order type. sendRequest clears it before each list request, and the accept button sets it
     * for the detail screen.
     */
    private String Obtype = "";
    private MainStateView mainStateView;

    /**
     * Rows shown by the adapter. A page 1 reply replaces this reference with the parsed list, and
     * later pages append to it.
     */
    private ArrayList<AllOrderBean.items.OrderList> arrayList = new ArrayList<AllOrderBean.items.OrderList>();
    private SwipeRefreshLayout refreshLayout;
    /**
     * Row index of the order last chosen by a button or picked for automatic refusal; the "-2"
     * event reads it.
     */
    private int pos;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_order);
        // Registers the server-time callback before the audit request is sent.
        getTime();

        token = SharePreferenceUtils.getStringSharePerference(this, "TOKEN", null);
        suid = SharePreferenceUtils.getStringSharePerference(this, "S_UID", null);

        // The order list itself is requested only after the audit reply reports state "3".
        getAuditState();
        checkUpdate();
    }

    /**
     * 检查升级
     */
    private void checkUpdate() {
        // Example: installed code 5 with a stored VERSIONID of 6 shows the dialog. Either stored
        // value above the installed code is enough, and both default to 0, so nothing shows before
        // they are saved.
        int versionCode = AppUtils.getVersionCode(mContext);
        if (versionCode < SharePreferenceUtils.getIntSharePerference(mContext, "VERSIONID", 0) || versionCode < SharePreferenceUtils.getIntSharePerference(mContext, "VERSIONMINI", 0)) {
            String apkUrl = SharePreferenceUtils.getStringSharePerference(mContext, "APKURL", "-1");
            // The file name given to the dialog is the last path segment, so "a/b/app.apk" gives
            // "app.apk". The default "-1" gives "-1".
            String[] apkUrls = apkUrl.split("/");
            UpdataDialog upDialog = new UpdataDialog(mContext, true, apkUrl, this, apkUrls[apkUrls.length - 1]);
            upDialog.show();
        }
    }

    /**
     * 获取审核状态
     */
    private void getAuditState() {
        // Without a network the state view switches to no-network and no request is made. reLoad
        // then retries the order list, not this audit request.
        if (!OKHttpUtils.isNetWorkConnected(mContext,false)){
            mainStateView.changeState(MainStateView.NO_NET_WORK);
        }else {
            Map<String, String> orderDataParams = new RequestParams().getAuditState(suid, token);
            // Flag 3 routes the reply to the audit branch of onSuccess.
            OKHttpUtils.postAsync(this, "https://api.repair.example/api2.0/SEVALOAPI.svc/Json/GetAuditState", orderDataParams, this, true, 3);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("所有订单列表");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("所有订单列表");
        MobclickAgent.onPause(this);
    }

    /**
     * isNeedShow is passed straight to postAsync; onRefresh passes false and the other callers
     * pass true.
     */
    private void sendRequest(boolean isNeedShow) {
        if (!OKHttpUtils.isNetWorkConnected(mContext,false)){
            mainStateView.changeState(MainStateView.NO_NET_WORK);
        }else {
            Log.e("OsState", "OsState" + OsState + "Obtype" + Obtype + "pageIndex" + pageIndex);
            // Obtype is cleared here, so every list request carries an empty type.
            Obtype = "";
            Map<String, String> orderDataParams = new RequestParams().getOrderData(suid, token, OsState, Obtype, pageIndex, "10");
            // Flag 1 routes the reply to the list branch of onSuccess.
            OKHttpUtils.postAsync(this, "https://api.repair.example/api2.0/SEVALOAPI.svc/Json/GetOrderData", orderDataParams, this, isNeedShow, 1);
        }

    }

    /**
     * 修改订单服务状态
     */
    private void sendRequestType(String obid, String OsState) {
        // This request makes no network check. A failure only shows a toast, because onFailure
        // acts only on flag 1.
        Map<String, String> orderDataParams = new RequestParams().ChangeServerState(suid, token, obid, OsState);
        OKHttpUtils.postAsync(this, "https://api.repair.example/api2.0/SEVALOAPI.svc/Json/ChangeServerState", orderDataParams, this, true, 2);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header is added to the ListView in this class, so position indexes arrayList
        // directly.
        String obid = arrayList.get(position).Obid;
        String obtype = arrayList.get(position).Obtype;
        String osState = arrayList.get(position).OsState;
        Intent intent = new Intent(this, OrderDetailsActivity.class);
        intent.putExtra("Obid", obid);
        intent.putExtra("Obtype", obtype);
        intent.putExtra("OsState", osState);
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_user:
                startActivity(new Intent(this, UserDetailActivity.class));
                break;
            case R.id.iv_message:
                startActivity(new Intent(this, MyMessageActivity.class));
                break;
            case R.id.iv_order_null://状态图再次获取
                // Same reset as onRefresh, but without clearing the list first.
                OsState = "1";
                this.pageIndex = "1";
                isNextPager = false;
                sendRequest(true);
                break;
        }
    }

    /**
     * 重写退出键
     */
    public void onBackPressed() {
        // Back exits the whole app through App instead of finishing only this screen.
        App.getInstance().exit();
    }

    @Override
    public void onSuccess(String response, int flag) {
        Log.e("response", "response" + response);
        switch (flag) {
            case 1:
                // Replies for a pull refresh and for paging both stop the refresh spinner here.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                try {
                    AllOrderBean parseObject = JSON.parseObject(response, AllOrderBean.class);
                    // Only the first element of items is used. An empty items list throws, the
                    // catch below handles it, and the list stays as it was.
                    itemlist = parseObject.items.get(0);
                    // A page 1 reply replaces the list and the header counts, then returns; any
                    // later page falls through to the append logic.
                    switch (pageIndex) {
                         case "1":
                             tvAllOrders.setText(itemlist.OrderTotalityNumber);
                             tvByOrders.setText("(" + itemlist.OrderMaintainNumber + ")");
                             tvWxOrders.setText("(" + itemlist.OrderRepairNumber + ")");
                             arrayList.clear();
                             // The cleared old list is dropped for the parsed one. A non-empty
                             // list gets a new adapter bound to it through initdata; for an empty
                             // one the old adapter is only notified.
                             arrayList = parseObject.items.get(0).orderList;
                             if (arrayList.isEmpty()) {
                                 arrayList.clear();
                                 mainStateView.changeState(MainStateView.NO_ORDER);
                                 orderAdapter.notifyDataSetChanged();
                             }else {
                                 mainStateView.changeState(MainStateView.OK);
                                 initdata();
                             }
                            return;
                        default:
                            break;
                     }
                    // An empty later page marks the end. After that, onScrollStateChanged stops
                    // asking for further pages until a refresh or a reload of the first page
                    // resets isNextPager.
                    isNextPager = (parseObject.items.get(0).orderList.isEmpty()) ? true : false;
                    if (isNextPager) {
                        ToastUtils.getInstance().makeText(this, "没有更多了");
                        break;
                    }else{
                        arrayList.addAll(parseObject.items.get(0).orderList);
                        orderAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:

                // OsState still holds the value sent by sure(). After an accept it is "4", and the
                // details of obid open.
                if (OsState.equals("4")) {
                    Intent intent = new Intent(this, OrderDetailsActivity.class);
                    intent.putExtra("Obid", obid);
                    intent.putExtra("Obtype", Obtype);
                    startActivity(intent);
                }
                // Event "0" makes onEventMainThread reload page 1, so the changed order shows its
                // new state.
                EventBus.getDefault().post(new OrdersEvevt("0"));
                break;
            case 3:
                try {
                    AuditBean auditBean = JSON.parseObject(response, AuditBean.class);
                    // Only code "1" is acted on; other codes leave the state view as it is. Parse
                    // errors are swallowed here without a log.
                    if (auditBean.getCode().equals("1")) {
                        // Audit states "0" to "2" each show their own message in the state view;
                        // only "3" loads the orders.
                        switch (auditBean.getItems().get(0).getAuditstate()) {
                            case "0":
                                mainStateView.setStateText("还未完善个人资料，暂无订单哟~");
                                mainStateView.changeState(MainStateView.NO_AUDIT);
                                break;
                            case "1":
                                mainStateView.setStateText("资料还在审核中，暂无订单哟~");
                                mainStateView.changeState(MainStateView.NO_AUDIT);
                                break;
                            case "2":
                                mainStateView.setStateText("抱歉，您的资料审核未通过！");
                                mainStateView.changeState(MainStateView.NO_AUDIT);
                                break;
                            case "3":
                                sendRequest(true);
                                break;
                            default:
                                break;
                        }

                    }

                } catch (Exception e) {
                }

                break;
        }

    }

    @Override
    public void initView() {
        lvOrderitem = (ListView) findViewById(R.id.lv_order_item);
        ivUser = (ImageView) findViewById(R.id.iv_user);
        ivMessage = (ImageView) findViewById(R.id.iv_message);
        tvAllOrders = (TextView) findViewById(R.id.tv_all_orders);
        tvByOrders = (TextView) findViewById(R.id.tv_by_orders);
        tvWxOrders = (TextView) findViewById(R.id.tv_wx_orders);
        mainStateView = (MainStateView) findViewById(R.id.msv_state);
        TextView tvTitleText = (TextView) findViewById(R.id.tv_title_text);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        RelativeLayout icTitle = (RelativeLayout) findViewById(R.id.ic_title);
        icTitle.setBackgroundColor(getResources().getColor(R.color.pony_master_theme));
        tvTitleText.setTextColor(getResources().getColor(R.color.pony_master_text_white));// 颜色
        AppUtils.initSwipeRefreshLayoutColor(this, refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        ivUser.setOnClickListener(this);
        ivUser.setImageResource(R.drawable.user_whitle);
        ivMessage.setImageResource(R.drawable.message_whitle);
        ivMessage.setOnClickListener(this);

        // The state view gets the refresh layout and this activity as its callback, which receives
        // reLoad and doAudit.
        mainStateView.bindView(refreshLayout);
        mainStateView.setOnCallback(this);
    }

    /**
     * Builds a new adapter over the current arrayList reference on each call, so it has to run
     * again whenever arrayList is replaced. It also installs the click and scroll listeners.
     */
    private void initdata() {
        orderAdapter = new OrderAdapter(this, arrayList, R.layout.item_xiaoma);
        lvOrderitem.setAdapter(orderAdapter);
        lvOrderitem.setOnItemClickListener(this);
        lvOrderitem.setOnScrollListener(this);
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEventMainThread(OrdersEvevt event) {
        String msg = "onEventMainThread收到了消息：" + event.getMsg();
        LogUtils.d("EventLog", msg);
        switch (event.getMsg()) {
            case "0":
                OsState = "1";
                this.pageIndex = "1";
                isNextPager = false;
                sendRequest(true);
                break;
            case "-1":
                orderAdapter.notifyDataSetChanged();
                break;
            case "-2":
                String obid = arrayList.get(pos).Obid;
                OsState = "2";
                sendRequestType(obid, OsState);
                break;
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the one-second tick; otherwise the handler would keep posting to itself after the
        // activity is gone.
        handler.removeMessages(0);
    }

    /**
     * Binds one order row: type labels, contact fields, a countdown to the response time, and
     * refuse and accept buttons that open a confirmation dialog.
     */
    private class OrderAdapter extends CommonAdapter<AllOrderBean.items.OrderList> {

        public OrderAdapter(Context mContext,
                            List<AllOrderBean.items.OrderList> listDatas, int layoutId) {
            super(mContext, listDatas, layoutId);
        }

        @Override
        protected void fillData(CommonViewHolder holder, final int position) {

            RushBuyCountDownTimerView rbcdtTime = (RushBuyCountDownTimerView) holder.getView(R.id.rbcdt_time);
            TextView tvBrand = (TextView) holder.getView(R.id.tv_brand);
            TextView tvPhone = (TextView) holder.getView(R.id.tv_phone);
            TextView tvAddress = (TextView) holder.getView(R.id.tv_address);
            TextView tvByWx = (TextView) holder.getView(R.id.tv_by_wx);
            LinearLayout llByTitle = (LinearLayout) holder.getView(R.id.ll_by_title);
            LinearLayout llWxTitle = (LinearLayout) holder.getView(R.id.ll_wx_title);
            TextView tvRefuse = (TextView) holder.getView(R.id.tv_refuse);
            TextView tvOrders = (TextView) holder.getView(R.id.tv_orders);
            // Rows read the activity's arrayList field, not the list given to the constructor. The
            // two are the same list only while arrayList has not been replaced since initdata.
            String obtype = arrayList.get(position).Obtype;
            String model = arrayList.get(position).Model;
            String linkPhone = arrayList.get(position).LinkPhone;
            String linkAddress = arrayList.get(position).LinkAddress;
            String osResponseTime = arrayList.get(position).OsResponseTime;
            tvBrand.setText(model);
            tvPhone.setText(linkPhone);
            tvAddress.setText(linkAddress);

            // Types other than "1" and "2" leave the labels and title rows untouched.
            switch (obtype) {
                case "1":
                    tvByWx.setText("保养设备");
                    llByTitle.setVisibility(View.VISIBLE);
                    llWxTitle.setVisibility(View.GONE);
                    break;
                case "2":
                    tvByWx.setText("维修设备");
                    llByTitle.setVisibility(View.GONE);
                    llWxTitle.setVisibility(View.VISIBLE);
                    break;
            }

            // The response time must match this pattern, with a comma and dashes in the time part.
            // If parsing fails, the exception is caught and the countdown is not set.
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd,HH-mm-ss", Locale.CHINA);
            long timestart = 0, timeLeft, hours, minutes, Seconds;
            try {
                timestart = outputFormat.parse(osResponseTime).getTime();
                // istimes is the server time advanced by the handler tick, so the countdown is
                // measured against it and not against the device clock.
                timeLeft = timestart - istimes;
                if (timeLeft <= 0 && !"2".equals(arrayList.get(position).OsState)) {
                    // pos is shared with the click handlers. The "-2" handler reads
                    // arrayList.get(pos), so another row rendered or clicked before the event is
                    // handled changes which order gets refused. The row is marked refused so that
                    // drawing it again sends no second refusal.
                    pos = position;
                    arrayList.get(position).OsState = "2";
                    EventBus.getDefault().post(new OrdersEvevt("-2"));
                }
                // Example: timeLeft = 3,725,000 ms gives 3725 s, which is 1 h, 2 min and 5 s. A
                // negative timeLeft gives negative parts, because Java's / and % truncate toward
                // zero.
                hours = (timeLeft / 1000) / 3600;
                Log.e("hours", "hours" + hours);
                minutes = ((timeLeft / 1000) % 3600) / 60;
                Seconds = ((timeLeft / 1000) % 3600) % 60;
                rbcdtTime.setTime(hours, minutes, Seconds);
                rbcdtTime.start();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Refuse records the order and its row and sets isOrder to "1". sure() in the dialog
            // then sends state "2".
            tvRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("obid", "obid" + obid);
                    obid = arrayList.get(position).Obid;
                    pos = position;
                    isOrder = "1";
                    OrderCancelDialog orderCancelDialog = new OrderCancelDialog(AllOrderActivity.this, isOrder, AllOrderActivity.this);
                    orderCancelDialog.show();

                }
            });

            // Accept also records Obtype for the detail screen and sets isOrder to "2". sure()
            // then sends state "4".
            tvOrders.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    obid = arrayList.get(position).Obid;
                    Obtype = arrayList.get(position).Obtype;
                    OsState = "4";
                    isOrder = "2";
                    pos = position;
                    OrderCancelDialog orderCancelDialog = new OrderCancelDialog(AllOrderActivity.this, isOrder, AllOrderActivity.this);
                    orderCancelDialog.show();
                }
            });

        }

    }

    @Override
    public void onRefresh() {
        // Goes back to page 1 and turns paging on again.
        OsState = "1";
        this.pageIndex = "1";
        isNextPager = false;
        // The list is cleared before the request, so the view is empty until the response arrives.
        // If the request fails, onFailure shows the no-network state, which offers a reload.
        arrayList.clear();
        orderAdapter.notifyDataSetChanged();
        sendRequest(false);

    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // The next page loads only when scrolling stops with the last row visible.
                // Example: pageIndex "2" becomes "3" and is requested; if that fails, onFailure
                // steps it back to "2".
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {  //isBottom
                    if (!isNextPager) {//没到底
                        pageIndex = (Integer.parseInt(pageIndex) + 1) + "";
                        sendRequest(true);
                    }
                }
                break;
            case SCROLL_STATE_TOUCH_SCROLL:

                break;
            case SCROLL_STATE_FLING:

                break;
        }
    }

    @Override
    public void onFailure(Request request, IOException e, int flag) {
        showToast("网络异常");
        // Only list failures change state. On page 1 the no-network state shows; on later pages
        // the page increment is undone, so the next scroll asks for the same page again.
        if (flag == 1) {
            refreshLayout.setRefreshing(false);
            if (pageIndex.equals("1")) {
                mainStateView.changeState(MainStateView.NO_NET_WORK);
            } else {
                pageIndex = (Integer.parseInt(pageIndex) - 1) + "";
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private long currentTime;

    private long istimes;

    @Override
    public void commit() {

    }

    @Override
    public void cancle() {
        // Dismissing the update dialog exits the app when the stored STATUS is 2, a forced update.
        if (SharePreferenceUtils.getIntSharePerference(mContext, "STATUS", 0) == 2) {
            App.getInstance().exit();
        }
    }

    @Override
    public void reLoad() {
        sendRequest(true);
    }

    @Override
    public void doAudit() {
        startActivity(new Intent(mContext, UserDetailActivity.class));
    }

    /**
     * 计时器的启动和指定时间后启动
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            istimes += 1000;
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    private void getTime() {
        // The base class calls back with the server time. Each call resets istimes, posts a tick,
        // and then redraws the rows or builds the adapter so the countdowns use the new time.
        setCallBack(new TimeCallBack() {

            @Override
            public void getTime(long times) {

                istimes = times;//得到服务器返回的时间
                handler.sendEmptyMessageDelayed(0, 1000);
                //已有适配器则刷新，否则初始化
                if (orderAdapter != null) {
                    orderAdapter.notifyDataSetChanged();
                } else {
                    initdata();
                }
            }
        });
    }

    @Override
    public void think() {

    }

    @Override
    public void sure() {

        // Confirm in the order dialog: isOrder picks refuse ("1" sends state "2") or accept ("2"
        // sends state "4") for obid.
        switch (isOrder) {
            case "1":
                OsState = "2";
                sendRequestType(obid, OsState);
                break;
            case "2":
                OsState = "4";
                sendRequestType(obid, OsState);
                break;
        }
    }
}

/*
 * Shows the user's orders as two swipeable pages of lists, one for order type 1 and one for type
 * 2, each with a pull-to-refresh layout and an empty-state image. Each type keeps its own data
 * list, page index string and end-of-data flag, and onCreate requests page 1 of both at once.
 * Responses come back through onSuccess and onFailure, tagged 1 or 2, and are routed to the
 * matching list. Scrolling to the bottom fetches the next page, and a pull-to-refresh, an
 * empty-image tap or an OrdersEvevt restarts a list from page 1. The result handlers use the list
 * and refresh widgets that PagerOrderAdapter.instantiateItem assigns, so a page must be
 * instantiated before its response is handled.
 */
package dalrivan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.LogUtils;
import com.android.baselibrary.utils.ToastUtils;
import com.dalrivan.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Request;

import dalrivan.adapter.MyOrderAdapterBy;
import dalrivan.adapter.MyOrderAdapterWx;
import dalrivan.bean.AllOrderBean;
import dalrivan.http.OKHttpUtils;
import dalrivan.http.OrdersEvevt;
import dalrivan.http.RequestParams;
import dalrivan.incterface.ResultCallBack;
import dalrivan.utils.AppUtils;
import dalrivan.utils.SharePreferenceUtils;
import dalrivan.view.ZoomOutPageTransformer;

/**
 * 订单界面代码
 * **/
@SuppressLint("InflateParams") public class MyOrderActivity extends BaseActivity 
implements OnPageChangeListener,ResultCallBack,OnItemClickListener,OnScrollListener, OnRefreshListener {




	/**
	 * 订单类型Id,保养为1,维修为2
	 * **/
	private int byOrWx=1;


	/**
	 * Indicator view for the first tab: made visible when page 0 is selected and invisible
	 * otherwise, while sex_two does the opposite for page 1.
	 */
	private View sex_one;

	private  View sex_two;

	/**
	 * 订单列表容器
	 * **/
	private ArrayList<View> listViews;


	/**
	 * 保养单TextView
	 * **/
	private TextView tvBaoYnag;


	/**
	 * 保养单ImageView
	 * **/
	private ImageView ivBaoYnag;


	/**
	 *维修单TextView
	 * **/
	private TextView tvWeiXiu;


	/**
	 * 维修单ImageView
	 * **/
	private ImageView ivWeiXiu;


	/**
	 * 显示订单ListView
	 * **/
	private ListView lvMyOrder_1,lvMyOrder_2;


	/**
	 * 无订单时的显示图标
	 * **/
	private ImageView ivOrderNull1,ivOrderNull2;
	/**
	 * Shown together with ivOrderNull1/ivOrderNull2 when the first page of that type comes back
	 * empty, and hidden when it has rows.
	 */
	private TextView tvNoOrder_1,tvNoOrder_2;


	/**
	 * 保养订单的数据集合
	 * **/
	private ArrayList<AllOrderBean.items.OrderList > orderListBy=new ArrayList<AllOrderBean.items.OrderList>();

	/**
	 * 维修订单的数据集合
	 * **/
	private ArrayList<AllOrderBean.items.OrderList> orderListWx=new ArrayList<AllOrderBean.items.OrderList>();

	/**
	 * Adapter
	 * **/
	private MyOrderAdapterBy myOrderAdapter;
	/**
	 * Rebuilt on every page-1 response of type 2, so it stays null until one arrives with rows;
	 * appending a later page calls notifyDataSetChanged on it.
	 */
	private MyOrderAdapterWx myOrderAdapter2;


	/**
	 * 内容切换viewPager
	 * **/
	private ViewPager orderViewPager;


	/**
	 * Read from shared preferences in onCreate with a null default, and sent with every order
	 * request.
	 */
	private String suid;
	private String token;


	/**
	 *分页请求的pindex
	 * **/
	private String pageIndexBy="1";
	/**
	 * Pages are tracked as strings and parsed to int only when stepped up or down; "1" makes
	 * onSuccess replace the list rather than append to it.
	 */
	private String pageIndexWx="1";


	/**
	 * 没有下一页的标志
	 * **/
	private Boolean isNextPagerWX=false;
	/**
	 * True means the last later-page request came back empty. It blocks further scroll paging
	 * until a refresh, empty-image tap or event resets it to false.
	 */
	private Boolean isNextPagerBY=false;


	/**
	 * Both pages use the id refresh_layout, so each one is looked up inside its own page view in
	 * instantiateItem.
	 */
	private SwipeRefreshLayout refreshLayout_1,refreshLayout_2;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_orders);
		// Read before the requests below, because both request methods pass suid and token.
		token=SharePreferenceUtils.getStringSharePerference(MyOrderActivity.this, "TOKEN", null);
		suid=SharePreferenceUtils.getStringSharePerference(MyOrderActivity.this, "S_UID", null);

		// Both lists load page 1 at once with the loading flag true, and each reply is handled by
		// onSuccess or onFailure under code 1 or 2.
		sendRequestBy(true);
		sendRequestWX(true);
	}




	@Override
	public void initView() {
		// PagerOrderAdapter.getCount reads this list, so it must be filled before setAdapter
		// below.
		listViews=new ArrayList<View>();
		ImageView ivUser = (ImageView) findViewById(R.id.iv_user);	
		ImageView ivMessage=(ImageView)findViewById(R.id.iv_message);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title_text);
		tvTitle.setText("我的订单");
		ivMessage.setVisibility(View.GONE);
		ivUser.setImageDrawable(getResources().getDrawable(R.drawable.back));
		ivUser.setOnClickListener(this);

		LinearLayout llBaoYang=(LinearLayout)findViewById(R.id.ll_baoyang);
		LinearLayout llWweiXiu=(LinearLayout)findViewById(R.id.ll_weixiu);


		//初始化viewPager对象
		orderViewPager = (ViewPager)findViewById(R.id.order_viewpager);
		//初始化UI控件
		ivBaoYnag=(ImageView)findViewById(R.id.iv_baoyang);	
		tvBaoYnag=(TextView)findViewById(R.id.tv_baoyang);
		ivWeiXiu=(ImageView)findViewById(R.id.iv_weixiu);	
		tvWeiXiu=(TextView)findViewById(R.id.tv_weixiu);

		sex_one = findViewById(R.id.v_sex_one);
		sex_two = findViewById(R.id.v_sex_two);
		//默认第一个选中
		ivBaoYnag.setSelected(true);
		tvBaoYnag.setSelected(true);


		//设置标题导航点击事件
		llBaoYang.setOnClickListener(this);
		llWweiXiu.setOnClickListener(this);


		//设置页面切换动画
		orderViewPager.setPageTransformer(true, new ZoomOutPageTransformer());


		// Pages are inflated with no parent because instantiateItem attaches them to the pager
		// itself.
		LayoutInflater mInflater = getLayoutInflater();
		//实例化每个Page的View布局
		View view_1 = mInflater.inflate(R.layout.my_order_view_1, null);
		View view_2 = mInflater.inflate(R.layout.my_order_view_2, null);

		listViews.add(view_1);
		listViews.add(view_2);

		//初始化适配器
		PagerOrderAdapter pagerOrderAdapter = new PagerOrderAdapter();
		orderViewPager.setAdapter(pagerOrderAdapter);
		orderViewPager.setCurrentItem(0);

		//设置PagerChangeListener
		orderViewPager.setOnPageChangeListener(this);
	}



	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的订单"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的订单"); 
		MobclickAgent.onPause(this);
	}


	@Override
	public void onClick(View v) {
		// The base class handles the click first, and then the switch acts on the id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_user://返回按钮
			finish();
			break;


		// This listener is set only after page 1 of type 1 comes back empty; a tap resets paging
		// and loads page 1 again.
		case R.id.iv_order_null_1://订单为null时的显示按钮
			pageIndexBy="1";
			isNextPagerBY=false;
			sendRequestBy(true);
			break;


		case R.id.iv_order_null_2://订单为null时的显示按钮
			pageIndexWx="1";
			isNextPagerWX=false;
			sendRequestWX(true);
			break;


		case R.id.ll_baoyang:
			ivBaoYnag.setSelected(true);
			tvBaoYnag.setSelected(true);
			ivWeiXiu.setSelected(false);
			tvWeiXiu.setSelected(false);
			sex_one.setVisibility(View.VISIBLE);
			sex_two.setVisibility(View.INVISIBLE);
			orderViewPager.setCurrentItem(0);
			break;


		// Every id not matched above, ll_weixiu included, selects the second tab and moves to page
		// 1.
		default:
			ivBaoYnag.setSelected(false);
			tvBaoYnag.setSelected(false);
			ivWeiXiu.setSelected(true);
			tvWeiXiu.setSelected(true);
			sex_one.setVisibility(View.INVISIBLE);
			sex_two.setVisibility(View.VISIBLE);
			orderViewPager.setCurrentItem(1);
			break;
		}
	}


	@Override
	public void onPageScrollStateChanged(int state) {
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int position) {
		// byOrWx follows the visible page, so onRefresh reloads only that list. Tab clicks also
		// reach this method when setCurrentItem changes the page.
		switch (position) {
		case 0:
			byOrWx=1;
			ivBaoYnag.setSelected(true);
			tvBaoYnag.setSelected(true);
			ivWeiXiu.setSelected(false);
			tvWeiXiu.setSelected(false);
			sex_one.setVisibility(View.VISIBLE);
			sex_two.setVisibility(View.INVISIBLE);
			break;
		case 1:
			byOrWx=2;
			ivBaoYnag.setSelected(false);
			tvBaoYnag.setSelected(false);
			ivWeiXiu.setSelected(true);
			tvWeiXiu.setSelected(true);
			sex_one.setVisibility(View.INVISIBLE);
			sex_two.setVisibility(View.VISIBLE);
			break;
		}

	}


	/**
	 * 返回保养订单
	 * **/
	private void sendRequestBy(boolean isNeedShow) {
		RequestParams requestParams = new RequestParams();
		// The second argument is the order type, matching byOrWx; pageIndexBy selects which page
		// is fetched.
		Map<String, String> params = requestParams.getOrderData(suid, token, "-2", "1",pageIndexBy, "10");
		// The trailing 1 is the code that onSuccess and onFailure switch on to tell a type-1 reply
		// apart from a type-2 reply.
		OKHttpUtils.postAsync(MyOrderActivity.this, "https://api.repair-service.example/api2.0/SEVALOAPI.svc/Json/GetOrderData", params, MyOrderActivity.this,isNeedShow,1);
	}

	/**
	 * 返回维修订单
	 * **/
	private void sendRequestWX(boolean isNeedShow) {
		RequestParams requestParams = new RequestParams();
		Map<String, String> params = requestParams.getOrderData(suid, token, "-2", "2",pageIndexWx, "10");
		OKHttpUtils.postAsync(MyOrderActivity.this, "https://api.repair-service.example/api2.0/SEVALOAPI.svc/Json/GetOrderData", params, MyOrderActivity.this,isNeedShow,2);
	}




	/**
	 * 拿到订单数据信息之后展示到界面
	 * **/
	@Override
	public void onSuccess(String json,int code) {
		switch (code) {
		case 1://保养订单
			// The spinner is stopped on every reply, whether the request came from a swipe or not.
			if (refreshLayout_1.isRefreshing()) {
				refreshLayout_1.setRefreshing(false);
			}
			AllOrderBean parseObjectby = JSON.parseObject(json, AllOrderBean.class);
			// Page 1 replaces orderListBy with the parsed list and builds a new adapter on it. Any
			// later page is appended to that same list instead.
			if (pageIndexBy.equals("1")) {//分页时的第一次清空
				orderListBy.clear();
//清空集合，返回数据
				orderListBy=parseObjectby.items.get(0).orderList;


				// With no rows, the refresh layout is hidden and the empty image becomes the tap
				// target for retrying.
				if (orderListBy.isEmpty()) {//判断集合是否为空
					refreshLayout_1.setVisibility(View.GONE);
					ivOrderNull1.setVisibility(View.VISIBLE);
					tvNoOrder_1.setVisibility(View.VISIBLE);
					ivOrderNull1.setOnClickListener(this);
				}else{
					refreshLayout_1.setVisibility(View.VISIBLE);
					ivOrderNull1.setVisibility(View.GONE);
					tvNoOrder_1.setVisibility(View.GONE);
					myOrderAdapter=new MyOrderAdapterBy(MyOrderActivity.this, orderListBy, R.layout.my_orders_items) {
					};
					lvMyOrder_1.setAdapter(myOrderAdapter);
				}


			}else{
				//先判断是否还有下一页。
				isNextPagerBY=parseObjectby.items.get(0).orderList.isEmpty();
				// Example: with pageIndexBy at "3" and an empty reply, the flag turns true, a
				// toast shows, and the index stays "3" until a reset.
				if (isNextPagerBY) {
					ToastUtils.getInstance().makeText(this, "没有更多了");
				}else{
					// Rows are appended to the list from the last page-1 reply, then the adapter
					// created then is told to redraw.
					orderListBy.addAll(parseObjectby.items.get(0).orderList);
					myOrderAdapter.notifyDataSetChanged();			
				}
			}
			break;


		case 2:
			if (refreshLayout_2.isRefreshing()) {
				refreshLayout_2.setRefreshing(false);
			}
			AllOrderBean parseObjectwx = JSON.parseObject(json, AllOrderBean.class);	
			// Same steps as the type-1 branch, using the type-2 list, adapter, widgets and page
			// index.
			if (pageIndexWx.equals("1")) {
				orderListWx.clear();
				orderListWx=parseObjectwx.items.get(0).orderList;
				if (orderListWx.isEmpty()) {//判断集合是否为空
					refreshLayout_2.setVisibility(View.GONE);
					ivOrderNull2.setVisibility(View.VISIBLE);
					tvNoOrder_2.setVisibility(View.VISIBLE);
					ivOrderNull2.setOnClickListener(this);
				}else{
					refreshLayout_2.setVisibility(View.VISIBLE);
					ivOrderNull2.setVisibility(View.GONE);
					tvNoOrder_2.setVisibility(View.GONE);
					myOrderAdapter2=new MyOrderAdapterWx(MyOrderActivity.this, orderListWx, R.layout.my_orders_items) {
					};
					lvMyOrder_2.setAdapter(myOrderAdapter2);	
				}
			}else{
				isNextPagerWX=parseObjectwx.items.get(0).orderList.isEmpty();
				//先判断是否还有下一页。
				if (isNextPagerWX) {
					ToastUtils.getInstance().makeText(this, "没有更多了");
				}else{
					orderListWx.addAll(parseObjectwx.items.get(0).orderList);
					myOrderAdapter2.notifyDataSetChanged();
				}		
			}
			break;
		}
	}




	@Override
	public void onFailure(Request request, IOException e,int code) {
		// A toast is shown for either type; the code picks whose spinner stops and whose page
		// index steps back.
		showToast("网络异常");
		switch (code) {
		case 1://保养订单
			refreshLayout_1.setRefreshing(false);
			// Stepping back makes the next scroll ask for the same page again; for example "3"
			// becomes "2", and the next scroll sends "3". Page 1 is never stepped below "1".
			if (!pageIndexBy.equals("1")) {//这一页没拿到，下次再请求它
				pageIndexBy=(Integer.parseInt(pageIndexBy)-1)+"";
			}
			break;

		case 2:
			refreshLayout_2.setRefreshing(false);
			if (!pageIndexWx.equals("1")) {
				pageIndexWx=(Integer.parseInt(pageIndexWx)-1)+"";
			}
			break;
		}
	}


	/**
	 * 点击订单列表事件,进入订单详情
	 * **/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// If the parent matches neither list, the three extras are sent as empty strings.
		String obid="";
		String obtype = "";
		String osState = "";
		switch (parent.getId()) {
		case R.id.lv_my_order_1://保养订单
			// position indexes the data list directly, which works because each adapter is built
			// on that same list.
			obid=orderListBy.get(position).Obid;
			obtype= orderListBy.get(position).Obtype;
			osState=orderListBy.get(position).OsState;
			break;

		case R.id.lv_my_order_2://维修订单
			obid=orderListWx.get(position).Obid;
			obtype= orderListWx.get(position).Obtype;
			osState=orderListWx.get(position).OsState;
			break;
		}
		// OrderDetailsActivity receives the order's Obid, Obtype and OsState as string extras.
		Intent intent = new Intent(MyOrderActivity.this, OrderDetailsActivity.class);
		intent.putExtra("Obid", obid);
		intent.putExtra("Obtype", obtype);
		intent.putExtra("OsState", osState);
		startActivity(intent);
	}




	/**
	 * ListView的滑动监听事件
	 * **/
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The same listener serves both lists, so the view id picks which type to page.
		switch (view.getId()) {
		case R.id.lv_my_order_1:
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				// This fires only when scrolling stops with the last row visible and more data is
				// possible. Example: 10 rows shown at page "1" → pageIndexBy becomes "2" and a
				// request follows.
				if ((view.getLastVisiblePosition() == (view.getCount()-1)) && (isNextPagerBY==false)) {
					//更改pageIndex之后的分页请求
					pageIndexBy=(Integer.parseInt(pageIndexBy)+1)+"";
					sendRequestBy(true);
				}
				break;
			}
			break;

		case R.id.lv_my_order_2:
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				if ((view.getLastVisiblePosition() == (view.getCount()-1)) && (isNextPagerWX==false)) {
					pageIndexWx=(Integer.parseInt(pageIndexWx)+1)+"";
					sendRequestWX(true);
				}
				break;
			}
			break;
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}




	/**Page适配器代码块****************************************************************************************************************************************************/
	private class PagerOrderAdapter extends PagerAdapter{
		/**
		 * Serves the two pre-inflated page views from listViews; the pages themselves are never
		 * recreated.
		 */
		@Override
		public int getCount() {
			return listViews.size();
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {			//初始化View
			// Each call binds that page's widgets to the activity fields and sets the activity as
			// their refresh, click and scroll listener. Before this runs, those fields are null.
			View view = listViews.get(position);
			switch (position) {
			case 0:
				lvMyOrder_1 = (ListView) view.findViewById(R.id.lv_my_order_1);			
				refreshLayout_1 = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
				ivOrderNull1=(ImageView)view.findViewById(R.id.iv_order_null_1);
				tvNoOrder_1=(TextView)view.findViewById(R.id.tv_no_order_1);
				AppUtils.initSwipeRefreshLayoutColor(MyOrderActivity.this,refreshLayout_1);
				refreshLayout_1.setOnRefreshListener(MyOrderActivity.this);
				lvMyOrder_1.setOnItemClickListener(MyOrderActivity.this);
				lvMyOrder_1.setOnScrollListener(MyOrderActivity.this);

				break;
			case 1:
				lvMyOrder_2 = (ListView) view.findViewById(R.id.lv_my_order_2);
				ivOrderNull2=(ImageView)view.findViewById(R.id.iv_order_null_2);
				refreshLayout_2 = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
				tvNoOrder_2=(TextView)view.findViewById(R.id.tv_no_order_2);
				AppUtils.initSwipeRefreshLayoutColor(MyOrderActivity.this,refreshLayout_2);
				refreshLayout_2.setOnRefreshListener(MyOrderActivity.this);
				lvMyOrder_2.setOnItemClickListener(MyOrderActivity.this);
				lvMyOrder_2.setOnScrollListener(MyOrderActivity.this);
				break;
			}	
			// The page view itself is returned as the key, which is why isViewFromObject compares
			// by identity.
			container.addView(listViews.get(position));
			return listViews.get(position);
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			// Only the view is detached; the fields still point at its widgets, and instantiating
			// the page again rebinds them.
			super.destroyItem(container, position, object);
			((ViewPager)container).removeView(listViews.get(position));
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
	}

	@Override
	public void onRefresh() {
		// Only the visible page reloads. The loading flag is false because the swipe spinner
		// already shows progress.
		switch (byOrWx) {
		case 1:
			pageIndexBy="1";
			isNextPagerBY=false;
			sendRequestBy(false);
			break;

		case 2:
			pageIndexWx="1";
			isNextPagerWX=false;
			sendRequestWX(false);
			break;
		}
	}


	/**
	 * 更改订单状态刷新数据
	 * **/
	@Override
	public void onEventMainThread(OrdersEvevt event) {
		String msg = "onEventMainThread收到了消息：" + event.getMsg();
		LogUtils.d("harvic", msg);
		// A message of "1" or "2" reloads that type from page 1; any other message is only logged.
		if (event.getMsg().equals("1")) {
			pageIndexBy="1";
			isNextPagerBY=false;
			sendRequestBy(true);
		}else if (event.getMsg().equals("2")) {
			pageIndexWx="1";
			isNextPagerWX=false;
			sendRequestWX(true);
		}
	}
}

/*
 * Lets the user refine an address on a 2D map and returns the chosen PoiItem to the calling
 * activity. A one-shot location fix places the real-position marker and centres the camera. That
 * fix, and every finished camera move, is reverse geocoded, and each successful result starts a
 * nearby POI search around the centre marker that fills the bottom list. Typing in the search box
 * starts a keyword search in the fix's city instead, and its results go to an overlay list whose
 * items move the map. onPoiSearched tells the two kinds of search apart only by whether the search
 * box is empty when a result arrives.
 */
package dalrivan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.BusinessArea;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dalrivan.R;

import java.util.ArrayList;
import java.util.List;

import dalrivan.adapter.LocationPoiAdapter;

/**
 * 地图定位只是细化地址
 *
 */
@SuppressLint("ShowToast")
public class LocationActivity extends BaseActivity implements
		LocationSource, AMapLocationListener ,PoiSearch.OnPoiSearchListener ,View.OnClickListener , GeocodeSearch.OnGeocodeSearchListener ,TextWatcher{

	/**
	 * Assigned once in init, and every later setup step in onCreate dereferences it, so init has
	 * to run before setMapAttr, setMarker and UISetting.
	 */
	private AMap aMap;
	private MapView mMapView;
	private AMapLocationClient mLocationClient;//定位发起端
    private AMapLocationClientOption mLocationOption;//定位参数
    //搜索的的poiItem
    private PoiSearch.Query query ;
    /**
     * A new instance replaces this on every call to search, and this activity listens to nearby
     * and keyword searches alike.
     */
    private PoiSearch search ;
	/**屏幕中间用于显示细化位置*/
	private Marker marker ;
	/**代表真正的位置*/
	private Marker marker_now ;
	private GeocodeSearch geocoderSearch;  
	/**
	 * Its current text routes each POI result: empty sends it to the bottom list, non-empty to the
	 * overlay list.
	 */
	private EditText mPoiSearch ;
	/**底部搜索出来的poiitem*/
	private List<PoiItem> bottomPoiLists = new ArrayList<PoiItem>();
	/**搜索出来的poiitme*/
	private List<PoiItem> searchPoiLists = new ArrayList<PoiItem>();
	/**
	 * Created on the first bottom-list result and updated through setPoiItems after that, while
	 * the overlay list gets a fresh adapter on each result.
	 */
	private LocationPoiAdapter locationPoiAdapter;
	/**定位PoiListView*/
	private ListView mLocationPoiListView ;
	/**搜索PoiListView*/
	private ListView mLocationSearchCityListView ;
	/**
	 * Starts at 15 while init zooms the camera to 18, so the two differ until the first fix calls
	 * newLatLngZoom with this value.
	 */
	private int zoomNumber = 15 ;
	/**
	 * Half its width and height give the screen-centre pixel that the centre marker is reset to
	 * when returning to the real location.
	 */
	private View mParentView ;
	/**
	 * City of the last successful fix, used as the city argument of keyword searches.
	 */
	private String mCity ;
	/**
	 * Set true only by the return-to-location button and cleared by the shared animation callback.
	 */
	private boolean isanim = false;
	private AMap.CancelableCallback cancelableCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_location_mapview_poi);
		mMapView = (MapView) findViewById(R.id.mMapView);
		mMapView.onCreate(savedInstanceState);// 此方法必须重写
		
		// init assigns aMap, which the following calls need; setMapAttr may register the camera
		// listener before setMarker creates marker because the listener only touches marker when a
		// camera event arrives.
		initView();
		init();
		setMapAttr();
		setAnimListner();
		setMarker();
		UISetting();
		setLocationAttr();
		setGeocode();
	}


	/**
	 * Reverse geocoding feeds both the first location fix and every finished camera move. Each
	 * successful result starts a nearby POI search in onRegeocodeSearched.
	 */
	private void setGeocode() {
		geocoderSearch = new GeocodeSearch(this);  
		geocoderSearch.setOnGeocodeSearchListener(this);
	}


	/**
	 * 设置加载地图的UI
	 */
	private void UISetting() {
		// 控制地图的UI
		UiSettings uiSettings = aMap.getUiSettings();
		//不显示地图上默认的缩放按钮
		uiSettings.setZoomControlsEnabled(false);
		//控制地图能手势缩放
		uiSettings.setZoomGesturesEnabled(true);
	}


	/**
	 * One callback is shared by the zoom buttons and the return-to-location animation. When the
	 * return-to-location animation finishes, the centre marker snaps to marker_now. When any
	 * animation finishes or is cancelled, camera tracking is re-enabled.
	 */
	private void setAnimListner() {
		cancelableCallback = new AMap.CancelableCallback() {
			@Override
			public void onFinish() {
				//动画结束后把中间的marker放回真实位置
				if(isanim){
					// Copies marker_now's coordinates so the centre marker ends exactly on the
					// real position that the camera was animated to.
					marker.setPosition(new LatLng(marker_now.getPosition().latitude, marker_now.getPosition().longitude));
				}
				isanim = false ;
			}

			// 动画在完成之前被取消时，onFinish()将不被调用。 如果调用onCancel()，动画肯定会停止。
			@Override
			public void onCancel() {
				isanim = false ;
			}
		};
	}


	@Override
	public void initView() {
		
		findViewById(R.id.sevalo_comeback_address).setOnClickListener(this);
		findViewById(R.id.sevalo_address_back).setOnClickListener(this);
		mParentView = findViewById(R.id.sevalo_location_parent_view) ;
		mLocationPoiListView = (ListView) findViewById(R.id.sevalo_poi_list);
		mLocationSearchCityListView = (ListView) findViewById(R.id.sevalo_lv_citypoi);
		findViewById(R.id.sevalo_zoomin).setOnClickListener(this);
		findViewById(R.id.sevalo_zoomout).setOnClickListener(this);
		mPoiSearch = (EditText) findViewById(R.id.sevalo_poi_search_poi);
		mPoiSearch.addTextChangedListener(this);
		
		// Tapping a nearby POI ends the screen: the camera animation is started but finish follows
		// at once, and the caller reads the PoiItem from a bundle nested under the same "address"
		// key.
		mLocationPoiListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            LatLng latLng ;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// 选中地址后把结果返回给上一个界面
				latLng = new LatLng(bottomPoiLists.get(position).getLatLonPoint().getLatitude(), bottomPoiLists.get(position).getLatLonPoint().getLongitude());
				aMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
				Intent intent = new	Intent() ;
				Bundle bundle = new Bundle() ;
				bundle.putParcelable("address",bottomPoiLists.get(position));
				intent.putExtra("address",bundle);
				// 5 matches the request code MyAddressActivity uses, though that caller checks
				// only the request code and a non-null intent.
				setResult(5 , intent);
				finish();
			}
		});
		
		// Keyword results return nothing; a tap moves the centre marker and the camera to the POI
		// at zoomNumber and hides the overlay list.
		mLocationSearchCityListView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// 移动到搜索结果中的marker的位置
				LatLng latLng = new LatLng(searchPoiLists.get(position).getLatLonPoint().getLatitude(), searchPoiLists.get(position).getLatLonPoint().getLongitude());
				marker.setPosition(latLng);
				mLocationSearchCityListView.setVisibility(View.GONE);
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomNumber));
				// Clearing the text fires afterTextChanged, which starts an empty-keyword search,
				// and because the box is then empty onPoiSearched sends that result to the bottom
				// list.
				mPoiSearch.setText("");
			}
		}) ;
		
	}
	
	/**设置地图属性*/
	private void setMapAttr() {
		//设置定义自己的定位资源
		aMap.setLocationSource(this);
		//是否显示定位按钮（红点）
		aMap.setMyLocationEnabled(false);
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			//变化完毕后触发该事件
			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				// Every finished move, whether from a drag, the zoom buttons or a list tap, is
				// reverse geocoded at the new target with an Integer.MAX_VALUE radius, while the
				// first fix uses 200.
				RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(cameraPosition.target.latitude,cameraPosition.target.longitude), 
						Integer.MAX_VALUE, GeocodeSearch.AMAP);
				geocoderSearch.getFromLocationAsyn(query);//发起异步逆地理编码请求  
			}
			//地图变化时触发的事件（地图一移动就触发）
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				// During the return animation the centre marker stays where onClick put it instead
				// of following the camera target.
				if(!isanim){
					//在移动过程中改变中间的位置
					marker.setPosition(cameraPosition.target);
				}
			}
		});
	}
	
	/**
	 * With isEditSerch true, only keyWord and cityCode limit the search; with false, a bound
	 * around marker's current position is added, so marker must already have a position. Only page
	 * 0 of at most 30 items is requested.
	 */
	private void search(boolean isEditSerch ,String keyWord ,String cityCode){
		query = new PoiSearch.Query(keyWord, "商务住宅|餐饮服务|购物服务|生活服务|住宿服务|政府机构及社会团体|科教文化服务|交通设施服务|公司企业|地名地址信息|公共设施", cityCode);
		//keyWord表示搜索字符串，第二个参数表示poi搜索类型，cityCode表示当前城市
		query.setPageSize(30);//设置每一页显示的最大条目
		query.setPageNum(0); //设置需要检索的页码
		search = new PoiSearch(this, query);
		//非输入框搜索时以中间marker为中心设置搜索范围
		if(!isEditSerch){
			// The bound's centre is read from marker at call time, which is the camera target
			// after any move because onCameraChange keeps them in step.
			search.setBound(new PoiSearch.SearchBound(new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude),	Integer.MAX_VALUE, true));
		}
		//设置搜索结果的监听
		search.setOnPoiSearchListener(this);
		search.searchPOIAsyn();//开始搜索
	}
	
	/**设置显示在地图上的marker*/
	private void setMarker() {
		// marker_now is anchored at its icon's centre so the dot sits on the fix; marker is hidden
		// but its position still centres nearby searches.
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.actvity_location_address_now);
		marker_now = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(bitmapDescriptor));
		marker = aMap.addMarker(new MarkerOptions());
		marker.setVisible(false);
	}
	
	/**设置定位属性*/
	private void setLocationAttr() {
		//定位静默发起
		mLocationClient = new AMapLocationClient(getApplicationContext());
		//设置定位监听（该类需要实现AMapLocationListener才能实现监听）
		mLocationClient.setLocationListener(this);
		//设置发起定位参数
		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// The address data is what lets onLocationChanged read a city into mCity.
		mLocationOption.setNeedAddress(true);
		//设置只定位一次
		mLocationOption.setOnceLocation(true);
		mLocationOption.setWifiActiveScan(true);
		//设置是否允许模拟位置
		mLocationOption.setMockEnable(false);
		mLocationClient.setLocationOption(mLocationOption);
		// Because of setOnceLocation(true), onLocationChanged is expected once per start. A
		// successful fix centres the map at zoomNumber.
		mLocationClient.startLocation();
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The null check keeps the first AMap and its initial zoom of 18 if init runs again.
		if (aMap == null) {
			aMap = mMapView.getMap();
			/**
			 * 设置缩放级别为18
			 * */
			aMap.moveCamera(CameraUpdateFactory.zoomTo(18.0f));
		}
	}

    /**
     * 触发定位回调
     */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// A non-zero error code means no fix, which leaves both markers without a position, makes
		// the return button do nothing and starts no search.
		if(aMapLocation.getErrorCode()!=0){
			return;
		}
		marker_now.setPosition(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
		marker.setPosition(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
		Log.e("地理信息", aMapLocation.getLatitude() + ""+ aMapLocation.getLongitude());
		//把地图移动到定位位置
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), zoomNumber));
		mCity = aMapLocation.getCity() ;
		// Reverse geocoding the fix leads through onRegeocodeSearched to the first nearby search.
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(aMapLocation.getLatitude(),aMapLocation.getLongitude()), 200, GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);//发起异步逆地理编码请求  
	}

	/**
	 * Left empty because position updates reach the map through mLocationClient and
	 * onLocationChanged, with setMyLocationEnabled(false).
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
         
	}

	@Override
	public void deactivate() {
		
	}


	/**
	 * Single-POI lookups are never started here, so only onPoiSearched handles results.
	 */
	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {
		
	}


	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// A failed search leaves both lists showing their previous items.
		if(rCode!=AMapException.CODE_AMAP_SUCCESS){
			return;
		}
		if(mPoiSearch.getText().toString()==null||mPoiSearch.getText().toString().equals("")){
			// The field is replaced rather than filled, so the bottom list's click listener
			// indexes the same list the adapter shows.
			bottomPoiLists = result.getPois() ;
			if(locationPoiAdapter==null){
				locationPoiAdapter = new LocationPoiAdapter(this, bottomPoiLists) ;
				mLocationPoiListView.setAdapter(locationPoiAdapter);
			}else {
				locationPoiAdapter.setPoiItems(bottomPoiLists);
			}
		}else {
			searchPoiLists = result.getPois() ;
			mLocationSearchCityListView.setAdapter(new LocationPoiAdapter(this, searchPoiLists));
			mLocationSearchCityListView.setVisibility(View.VISIBLE);
		}
	}
	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sevalo_address_back:
			finish();
			break;
		case R.id.sevalo_zoomin:
			// zoomNumber is kept separately from the camera's real zoom and is capped at 1..20. It
			// is also the zoom used by newLatLngZoom calls elsewhere.
			if(zoomNumber<20){
				// From the starting 15, five taps reach 20, and a sixth only shows the toast.
				++zoomNumber ;
				// With isanim already false, the shared callback just clears it again, so the
				// centre marker keeps tracking the camera while zooming.
				aMap.animateCamera(CameraUpdateFactory.zoomIn(),cancelableCallback);
			}
			else {
				Toast.makeText(this, "已经缩放放至最大", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.sevalo_zoomout:
			// The check stops at 1, so zoomNumber never goes below 1.
			if(zoomNumber>1){
				--zoomNumber ;
				aMap.animateCamera(CameraUpdateFactory.zoomOut(),cancelableCallback);
			}else {
				Toast.makeText(this, "已经缩放至最小", Toast.LENGTH_SHORT).show();
			}
			break ;
		case R.id.sevalo_comeback_address:
			// marker_now has no position until the first fix arrives.
			if(marker_now.getPosition()==null){
				break;
			}
			// Setting this stops onCameraChange from moving the centre marker during the 1500 ms
			// animation. The callback's onFinish or onCancel resets it.
			isanim = true ;
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(marker_now.getPosition().latitude, marker_now.getPosition().longitude), zoomNumber), 1500, cancelableCallback);
			//手动把中间的marker重置到屏幕中心
			marker.setPositionByPixels(mParentView.getWidth()/2, mParentView.getHeight()/2);
			break ;
		default:
			break;
		}
	}



	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		
	}



	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// A failed reverse geocode starts no search, so the bottom list keeps its items.
		if(rCode!=AMapException.CODE_AMAP_SUCCESS){
			return;
		}
		List<BusinessArea> businessAreas = result.getRegeocodeAddress().getBusinessAreas() ;
		// The first business area's name is the preferred keyword and the building name is the
		// fallback; both searches use the result's city and a bound around marker.
		if(businessAreas.size()>0){
			search(false,businessAreas.get(0).getName(),result.getRegeocodeAddress().getCity());
		}else {
			search(false,result.getRegeocodeAddress().getBuilding(),result.getRegeocodeAddress().getCity());
		}
	}
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// The location client was created in onCreate, so it is released here along with the map
		// view.
		mLocationClient.onDestroy();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 打印按键码后交给默认处理
		System.out.println(event.getKeyCode());
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		// Runs on every edit, including the clearing done by the overlay list's click listener.
		// Each call replaces query and search, and a result is routed by the box's text at the
		// time it arrives, not when it was requested.
		search(true,s.toString(), mCity);
	}
}

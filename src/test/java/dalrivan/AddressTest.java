/*
 * Robolectric tests of the address screen and its map picker. MyAddressActivity is checked for
 * loading a saved address and for keeping its save button grey and unclickable until an edit with
 * a region. It is also checked for taking a place returned by LocationActivity and saving it to
 * the test server. LocationActivity is checked for its initial views, for keeping the hidden
 * centre marker on the map centre after pans and zooms, and for leaving map and list unchanged
 * after a failed fix or search. SDK callbacks are driven by calling the screen's listener methods
 * directly and idling the main looper.
 */
package dalrivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.dalrivan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import dalrivan.activity.LocationActivity;
import dalrivan.activity.MyAddressActivity;
import dalrivan.http.OKHttpUtils;
import okhttp3.OkHttpClient;

public class AddressTest extends AppTestCase {

    private MyAddressActivity open() {
        return Robolectric.buildActivity(MyAddressActivity.class, new Intent(context, MyAddressActivity.class)).setup().get();
    }

    /** Runs the main looper until every request sent has had its answer delivered. */
    private void waitForReplies() throws Exception {
        // The HTTP client is a private field of the OKHttpUtils instance, read by reflection. Once
        // its dispatcher has no running or queued calls, idling the main looper runs any reply
        // callbacks posted there. This serves where an empty reply changes nothing visible to wait
        // on.
        Field field = OKHttpUtils.class.getDeclaredField("httpClient");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(OKHttpUtils.getInstance());
        waitFor(() -> client.dispatcher().runningCallsCount() == 0 && client.dispatcher().queuedCallsCount() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean saveIsGrey(Activity activity) {
        Button save = activity.findViewById(R.id.btn_user_save);
        // The background must be a GradientDrawable, or the cast throws; the assertion ties the
        // grey colour to the button being unclickable, so the two states cannot drift apart
        // unnoticed.
        int colour = ((GradientDrawable) save.getBackground()).getColor().getDefaultColor();
        assertEquals(colour == context.getColor(R.color.pony_master_sex_gra_small), !save.isClickable());
        return !save.isClickable();
    }

    @Test
    public void savedAddressShowsAndNoneLeavesEmptyFieldsAndAGreySave() throws Exception {
        signIn("13800000001");
        MyAddressActivity saved = open();
        // The saved address arrives asynchronously, so the test waits for the region text instead
        // of a fixed time.
        waitFor(() -> !text(saved, R.id.tv_user_address).isEmpty());
        // The stored region is shown joined with dashes and the street part goes into the edit
        // field.
        assertEquals("浙江省-杭州市-西湖区", text(saved, R.id.tv_user_address));
        assertEquals("文三路100号", text(saved, R.id.et_user_address));
        assertEquals("所在地区", text(saved, R.id.tv_title_text));
        assertEquals(View.GONE, saved.findViewById(R.id.iv_message).getVisibility());
        assertTrue(saveIsGrey(saved));
        ((EditText) saved.findViewById(R.id.et_user_address)).setText("文三路102号");
        assertFalse(saveIsGrey(saved));

        signIn("13800000002");
        MyAddressActivity none = open();
        waitForReplies();
        assertEquals("", text(none, R.id.tv_user_address));
        assertEquals("", text(none, R.id.et_user_address));
        assertTrue(saveIsGrey(none));
        ((EditText) none.findViewById(R.id.et_user_address)).setText("没有选过地区");
        // With no region chosen, typing a street alone does not enable saving.
        assertTrue(saveIsGrey(none));
    }

    @Test
    public void pickedPlaceIsSavedOnTheServerForTheBasicInformation() throws Exception {
        signIn("13800000002");
        MyAddressActivity screen = open();
        waitForReplies();
        screen.findViewById(R.id.rl_user_address).performClick();
        Intent picker = nextStarted();
        assertEquals(LocationActivity.class.getName(), picker.getComponent().getClassName());

        PoiItem pick = new PoiItem("B0FFG1", new LatLonPoint(22.5405, 113.9345), "科技园", "科苑路15号");
        pick.setProvinceName("广东省");
        pick.setCityName("深圳市");
        pick.setAdName("南山区");
        Bundle bundle = new Bundle();
        bundle.putParcelable("address", pick);
        // Mimics the picker's reply: result code 5 and a Bundle under "address" holding the
        // PoiItem. Its province, city and district names fill the region joined by dashes, and its
        // title fills the street.
        shadowOf(screen).receiveResult(picker, 5, new Intent().putExtra("address", bundle));
        assertEquals("广东省-深圳市-南山区", text(screen, R.id.tv_user_address));
        assertEquals("科技园", text(screen, R.id.et_user_address));
        assertFalse(saveIsGrey(screen));

        ((EditText) screen.findViewById(R.id.et_user_address)).setText("科技园8号楼");
        screen.findViewById(R.id.btn_user_save).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The server keeps the address as region parts and street joined with "|", and the picked
        // coordinates as strings under the user's id; the check on user 1001 below shows the other
        // account's address is untouched.
        assertEquals("广东省|深圳市|南山区|科技园8号楼", server.userById("1002").getString("suStoreAddress"));
        JSONObject stored = server.<JSONObject>data("address").getJSONObject("1002");
        assertEquals("22.5405", stored.getString("latitude"));
        assertEquals("113.9345", stored.getString("longitude"));

        // Reopening shows the saved edit, with the street as typed instead of the POI title.
        MyAddressActivity again = open();
        waitFor(() -> !text(again, R.id.tv_user_address).isEmpty());
        assertEquals("广东省-深圳市-南山区", text(again, R.id.tv_user_address));
        assertEquals("科技园8号楼", text(again, R.id.et_user_address));
        assertEquals("浙江省|杭州市|西湖区|文三路100号", server.userById("1001").getString("suStoreAddress"));
    }

    @Test
    public void mapPickerShowsTheMapTheSearchBoxAndTheList() throws Exception {
        signIn("13800000001");
        open().findViewById(R.id.rl_user_address).performClick();
        LocationActivity picker = Robolectric.buildActivity(LocationActivity.class, nextStarted()).setup().get();
        assertEquals(View.VISIBLE, ((MapView) picker.findViewById(R.id.mMapView)).getVisibility());
        assertEquals(View.VISIBLE, ((EditText) picker.findViewById(R.id.sevalo_poi_search_poi)).getVisibility());
        assertEquals(View.VISIBLE, ((ListView) picker.findViewById(R.id.sevalo_poi_list)).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.sevalo_lv_citypoi).getVisibility());
        picker.findViewById(R.id.sevalo_address_back).performClick();
        assertTrue(picker.isFinishing());
    }

    /** The map picker as the address screen opens it, and its map. */
    private LocationActivity picker() throws Exception {
        signIn("13800000001");
        open().findViewById(R.id.rl_user_address).performClick();
        return launch(LocationActivity.class, nextStarted());
    }

    private static AMap map(LocationActivity picker) {
        return ((MapView) picker.findViewById(R.id.mMapView)).getMap();
    }

    /** Moves the map as a pan does and lets its callbacks run. */
    private static void pan(LocationActivity picker, double latitude, double longitude) {
        // Idling the main looper after moveCamera lets the map's camera-change callbacks run
        // before the test checks the marker.
        map(picker).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The hidden centre marker, around which the nearby search is bounded, sits at the map centre. */
    private static void assertCentreMarkerAtMapCentre(LocationActivity picker) {
        // Positions are compared within 1e-4 degrees, about 11 m of latitude.
        LatLng centre = map(picker).getCameraPosition().target;
        LatLng marker = ((Marker) ReflectionHelpers.getField(picker, "marker")).getPosition();
        assertEquals(centre.latitude, marker.latitude, 1e-4);
        assertEquals(centre.longitude, marker.longitude, 1e-4);
    }

    @Test
    public void zoomingKeepsTheNearbySearchAtTheMapCentreAlsoAfterACancelledReturn() throws Exception {
        LocationActivity picker = picker();
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        // The location client reports to the screen itself.
        picker.onLocationChanged(fix);
        pan(picker, 30.20, 120.10);
        picker.findViewById(R.id.sevalo_zoomin).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertCentreMarkerAtMapCentre(picker);

        // The return to the fix is cut short with stopAnimation, the way a touch on the map cuts
        // it; the marker must still follow the centre after the next pan and zoom.
        picker.findViewById(R.id.sevalo_comeback_address).performClick();
        map(picker).stopAnimation(); // as a touch on the map does
        pan(picker, 30.30, 120.20);
        picker.findViewById(R.id.sevalo_zoomin).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertCentreMarkerAtMapCentre(picker);
    }

    @Test
    public void failedFixAndFailedSearchesLeaveTheMapWhereItWas() throws Exception {
        LocationActivity picker = picker();
        // The camera target before anything happens is the baseline that the failed return must
        // not leave.
        LatLng start = map(picker).getCameraPosition().target;
        AMapLocation failed = new AMapLocation("lbs");
        // Setting an error code makes this a failed fix, leaving the return button no position to
        // move to.
        failed.setErrorCode(12);
        picker.onLocationChanged(failed);
        picker.findViewById(R.id.sevalo_comeback_address).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(start.latitude, map(picker).getCameraPosition().target.latitude, 1e-4);
        assertEquals(start.longitude, map(picker).getCameraPosition().target.longitude, 1e-4);

        // The search SDK reports a failed search to the screen with no result and its error code.
        picker.onRegeocodeSearched(null, 1802);
        picker.onPoiSearched(null, 1802);
        // With both searches failed, the nearby list never gets an adapter.
        assertNull(((ListView) picker.findViewById(R.id.sevalo_poi_list)).getAdapter());
    }
}

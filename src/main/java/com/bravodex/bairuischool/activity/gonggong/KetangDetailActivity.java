/*
 * Shows the detail of one class notice and a map of where the class is held. onCreate sets up the
 * AMap MapView, a map-tap handler and a geocoder; initViews then reads notifyId and type, and
 * detail() fetches the notice. The response fills the text views and sends the city plus class
 * address to the geocoder. onGeocodeSearched stores the first result in dian, drops a marker there
 * and centres the camera. A later map tap opens route planning to dian in the AMap app when either
 * AMap package is installed, and the activity forwards its lifecycle calls to the MapView.
 */
package com.bravodex.bairuischool.activity.gonggong;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.bravodex.bairuischool.Constant;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.model.JsonCourseModel;
import com.bravodex.model.UserInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

public class KetangDetailActivity extends SlideBackActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener{
    RelativeLayout head_back;
    //地图
    MapView mMapView = null;
    AMap aMap;
    GeocodeSearch geocoderSearch;
    /**
     * Geocoded class location. It stays null until onGeocodeSearched succeeds, and the map-tap
     * handler does nothing while it is null.
     */
    LatLng dian;

    /**
     * Read from the intent extras in initViews and sent as strings with the detail request.
     */
    int notifyId;
    int type;

    TextView course_name_tv;
    TextView course_date_tv;
    TextView city_tv;
    TextView weather_tv;
    TextView time_tv;
    TextView hotel_tv;
    TextView address_tv;
    TextView class_address_tv;
    TextView jingli_name_tv;
    TextView jingli_phone_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_ketang);
        setTitle(R.string.ketangnotice_class);
        mMapView = (MapView)findViewById(R.id.map);
        // MapView needs its onCreate before getMap is used; the savedInstanceState passed here
        // pairs with onSaveInstanceState below.
        mMapView.onCreate(savedInstanceState);
        // aMap is always null at this point in a new activity, so getMap runs once.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }

        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Either the indoor or the regular AMap package counts as installed; otherwise
                // only a toast is shown.
                if(isAvilible(KetangDetailActivity.this, "com.autonavi.minimap.indoor") || isAvilible(KetangDetailActivity.this, "com.autonavi.minimap")){
                    // 授课地址尚未定位成功时无法导航
                    if (dian == null) {
                        return;
                    }
                    // The route URI gives the destination as dlat and dlon from dian, and dname as
                    // the city text followed by the class address text. For dian at (31.2, 121.5)
                    // it contains &dlat=31.2&dlon=121.5, and it ends with &dev=0&t=0.
                    StringBuffer stringBuffer = new StringBuffer("androidamap://route?sourceApplication=").append("示例课堂");
                    //dlat，dlon分别是终点纬度，终点经度
                    //dname：终点名称
                    stringBuffer.append("&dlat=").append(Double.toString(dian.latitude))
                            .append("&dlon=").append(Double.toString(dian.longitude))
                            .append("&dname=").append(city_tv.getText().toString() +  class_address_tv.getText().toString())
                            .append("&dev=").append(0)
                            .append("&t=").append(0);

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    Uri uri = Uri.parse(stringBuffer.toString());
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    Toast.makeText(KetangDetailActivity.this, "请安装高德地图方可导航",Toast.LENGTH_LONG).show();
                }
            }
        });

        // The listener is set before initViews, so it is in place when detail()'s response starts
        // a geocode search.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        initViews();
    }

    // 判断是否安装了指定包名的应用
    private boolean isAvilible(Context context, String packageName) {
        // Loads every installed package, copies the names into a list and checks membership; a
        // null package list gives false.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        final List<PackageInfo> packageInfos = packageManager
                .getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> packageNames = new ArrayList<String>();// 用于存储所有已安装程序的包名

        // 从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        // 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    private void initViews() {
        // Both extras must hold Integers. The cast unboxes them, so a missing key throws
        // NullPointerException.
        notifyId = (int)getIntent().getExtras().get("notifyId");
        type = (int)getIntent().getExtras().get("type");

        // detail() starts before the text views are looked up, but its response handler is
        // delivered after initViews returns, when they are assigned.
        detail();

        head_back = (RelativeLayout)findViewById(R.id.head_back);
        head_back.setOnClickListener(this);
        course_name_tv = (TextView)findViewById(R.id.course_name_tv);
        course_date_tv = (TextView)findViewById(R.id.course_date_tv);
        city_tv = (TextView)findViewById(R.id.city_tv);
        weather_tv = (TextView)findViewById(R.id.weather_tv);
        time_tv = (TextView)findViewById(R.id.time_tv);
        hotel_tv = (TextView)findViewById(R.id.hotel_tv);
        address_tv = (TextView)findViewById(R.id.address_tv);
        class_address_tv = (TextView)findViewById(R.id.class_address_tv);
        jingli_name_tv = (TextView)findViewById(R.id.jingli_name_tv);
        jingli_phone_tv = (TextView)findViewById(R.id.jingli_phone_tv);
    }

    private void detail(){
        // Requires a logged-in user; getUserInfo must not return null here.
        final UserInfo userinfo = KApplication.getInstance().getUserInfo();

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("notifyId",""+ notifyId);
        params.put("type", "" + type);
        params.put("userId", userinfo.getId());
        client.post(Constant.HOST + "/school-api/api/notify/getNotifyDetail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Gson gson = new Gson();
                JsonCourseModel courseModel = gson.fromJson(json, new TypeToken<JsonCourseModel>() {}.getType());
                // A null obj means no notice came back. The server's message is shown, and nothing
                // is filled in or geocoded.
                if (courseModel.obj == null) {
                    Toast.makeText(KetangDetailActivity.this, courseModel.message, Toast.LENGTH_LONG).show();
                    return;
                }

                course_name_tv.setText(courseModel.obj.getCourse_name());
                course_date_tv.setText(courseModel.obj.getCourse_date());
                city_tv.setText(courseModel.obj.getCourse_city());
                weather_tv.setText(courseModel.obj.getCourse_weather());
                hotel_tv.setText(courseModel.obj.getCourse_hotel());
                class_address_tv.setText(courseModel.obj.getCourse_address());

                // course_sign holds a time and a sign-in address separated by a comma. For
                // example, "9:00,Hall B" sets time_tv to "9:00" and address_tv to "Hall B". With
                // no comma, get(1) throws IndexOutOfBoundsException.
                String[] signParts = courseModel.obj.getCourse_sign().split(",");
                List<String> list_value = new ArrayList<String>();
                list_value.addAll(Arrays.asList(signParts));
                time_tv.setText(list_value.get(0));
                address_tv.setText(list_value.get(1));

                // course_manager is split on single spaces: "Name 123" gives the name and the
                // phone, while a single token leaves the phone empty.
                String[] managerParts = courseModel.obj.getCourse_manager().split(" ");
                List<String> list_value1 = new ArrayList<String>();
                list_value1.addAll(Arrays.asList(managerParts));
                jingli_name_tv.setText(list_value1.get(0));
                jingli_phone_tv.setText(list_value1.size() > 1 ? list_value1.get(1) : "");

                //地图：传入授课地址，定位
                GeocodeQuery query = new GeocodeQuery(courseModel.obj.getCourse_city() + courseModel.obj.getCourse_address(), "");
                // The search is asynchronous, and its result comes back in onGeocodeSearched.
                geocoderSearch.getFromLocationNameAsyn(query);
                }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(KetangDetailActivity.this, "网络错误", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each activity lifecycle call is forwarded to the MapView so the map creates, pauses,
        // resumes, saves and releases its state along with the screen.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {}

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Only the success code reads results. Code 27 gets the same network-error message as an
        // HTTP failure in detail(), and any other code gets a generic unknown-error toast.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getGeocodeAddressList() != null&& result.getGeocodeAddressList().size() > 0) {
                // Only the first geocode match is used. The marker is titled with the city text,
                // and changeLatLng moves the camera to that point without changing the zoom.
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                LatLonPoint point = address.getLatLonPoint();
                String city = city_tv.getText().toString();
                dian = new LatLng(point.getLatitude(), point.getLongitude());
                aMap.addMarker(new MarkerOptions().position(dian).title(city).snippet(point.toString()));
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(dian));
            } else {
                Toast.makeText(this, "没有结果", Toast.LENGTH_LONG).show();
            }
        } else if (rCode == 27) {
            Toast.makeText(this, "网络错误", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "未知错误", Toast.LENGTH_LONG).show();
        }
    }

    private void goToGaode(String lat, String lon) {
        StringBuffer stringBuffer = new StringBuffer("androidamap://route?sourceApplication=").append("示例课堂");

        stringBuffer.append("&dlat=").append(lat)
                .append("&dlon=").append(lon)
                .append("&dname=").append(city_tv.getText().toString() + class_address_tv.getText().toString())
                .append("&dev=").append(0)
                .append("&t=").append(0);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uri = Uri.parse("androidamap://navi?sourceApplication=applicationName&poiname=fangheng&poiid=BGVIS&lat=34.341568&lon=%108.940174&dev=1&style=2");

        intent.setData(uri);
        intent.setPackage("com.bravodex.bairuischool");

        startActivity(intent);
    }
}

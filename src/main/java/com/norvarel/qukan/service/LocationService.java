package com.norvarel.qukan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.norvarel.qukan.lib.location.MapLocationModel;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.DebugUtils.Logger;

/**
 * 定位策略:一次定位,且强制刷新
 */
public class LocationService extends Service {
    /**
     * Assigned again on every start command, together with locationOption.
     */
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any exception while building or starting the client ends the service at once, because
        // the listener that would otherwise call stopSelf will never run.
        try {
            startLocating();
        } catch (Exception e) {
            stopSelf();
        }
        // If the process is killed before stopSelf, the system restarts the service with the same
        // intent, and that delivery builds a fresh client for another single fix.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 开始定位
     */
    private void startLocating() {
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        locationClient.setLocationListener(locationListener);
        //初始化AMapLocationClientOption对象
        locationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //单次定位
        locationOption.setOnceLocation(true);
        //单次定位强制刷新
        locationOption.setOnceLocationLatest(true);
        //返回地址信息
        locationOption.setNeedAddress(true);
        //关闭WIFI主动扫描
        locationOption.setWifiActiveScan(false);
        // Network timeout in milliseconds: 20 * 1000 = 20000, so 20 seconds.
        locationOption.setHttpTimeOut(20 * 1000);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    /**
     * Called once per start because once-location is on. Every path ends in stopSelf, so the
     * service does not stay alive after the single result.
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // No result at all: nothing to save or report.
            if (location == null) {
                stopSelf();
                return;
            }
            // Error code 0 means a usable fix. Any other code is only logged, and nothing is saved
            // or reported.
            if (location.getErrorCode() == 0) {
                // 获取定位类型
                int locationType = location.getLocationType();
                // 获取纬度
                double latitude = location.getLatitude();
                // 获取经度
                double longitude = location.getLongitude();
                // 获取精度信息
                float accuracy = location.getAccuracy();
                // 地址
                String address = location.getAddress();
                // 国家
                String country = location.getCountry();
                // 省
                String province = location.getProvince();
                // 城市
                String city = location.getCity();
                // 城区
                String district = location.getDistrict();
                // 街道
                String street = location.getStreet();
                // 街道门牌
                String streetNum = location.getStreetNum();
                // 城市编码
                String cityCode = location.getCityCode();
                // 地区编码
                String adCode = location.getAdCode();
                // 获取当前定位点的AOI信息
                String aoiName = location.getAoiName();
                // 获取当前室内定位的建筑物Id
                String buildingId = location.getBuildingId();
                // 获取当前室内定位的楼层
                String floor = location.getFloor();
                // 获取定位时间
                long time = location.getTime();
                // Caches coordinates and city locally whether or not the report request below
                // later succeeds.
                DeviceUtils.saveLocation(getApplicationContext(), latitude, longitude, city);

                // Location type is sent as a decimal string, e.g. type 1 becomes "1".
                MapLocationModel mapLocationModel = MapLocationModel.newBuilder()
                        .longitude(location.getLongitude())//经度
                        .latitude(location.getLatitude())//纬度
                        .accuracy(location.getAccuracy())//精度
                        .altitude(location.getAltitude())//海拔
                        .speed(location.getSpeed())//速度
                        .bearing(location.getBearing())//角度
                        .buildingId(location.getBuildingId())//建筑物ID
                        .floor(location.getFloor())//楼层
                        .address(location.getAddress())//地址
                        .country(location.getCountry())//国家
                        .province(location.getProvince())//省
                        .city(location.getCity())//市
                        .district(location.getDistrict())//区
                        .street(location.getStreet())//街道
                        .streetNum(location.getStreetNum())//门牌
                        .cityCode(location.getCityCode())//城市编码
                        .adCode(location.getAdCode())//地区编码
                        .poiName(location.getPoiName())//POI名称
                        .aoiName(location.getAoiName())//AOI名称
                        .locationType(location.getLocationType() + "")//定位源类型
                        .locationDetail(location.getLocationDetail())
                        .build();
                // The extra keys and TYPE_APP_POSITIONING must match what
                // ReportService.reportPositioning reads. Without the model extra, that report is
                // dropped.
                Intent intent = new Intent(LocationService.this, ReportService.class);
                intent.putExtra("field_app_positioning", mapLocationModel);
                intent.putExtra("field_report_type", ReportService.TYPE_APP_POSITIONING);
                startService(intent);
            } else {
                Logger.d("AmapError", "location Error, ErrCode:"
                        + location.getErrorCode() + ", errInfo:"
                        + location.getErrorInfo());
            }
            // Reached after success and after an error code alike.
            stopSelf();
        }
    };
}

/*
 * Converts map coordinates between the BD-09 and GCJ-02 systems and opens driving navigation in an
 * installed map app through its URI scheme. Each launcher first checks that the target package is
 * installed; if not, it shows a long toast and returns. launchAmapNavigation and
 * launchBaiduNavigation parse the string coordinates and convert them before building the URI.
 * launchTencentNavigation inserts the given strings unchanged.
 */
package com.vallebex.chehei.map.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * 经纬度转换
 */

public class LatLngHelper {


    /**
     * BD-09转化为GCJ-02
     *
     * @param gcj02
     * @return LatLng
     */
    public static LatLng bd09ToGcj02(LatLng gcj02) {
        // Removes the fixed offset, moves to polar form with small sine and cosine corrections to
        // radius z and angle theta, then converts back to x and y. For example, input lat 0.006,
        // lng 0.0065 gives x = y = 0, so z = 0 and the result is (0, 0).
        double x = gcj02.longitude - 0.0065;
        double y = gcj02.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI);
        double longitude = z * Math.cos(theta);
        double latitude = z * Math.sin(theta);
        LatLng bd09 = new LatLng(latitude, longitude);
        return bd09;
    }

    /**
     * GCJ-02转化为BD-09
     *
     * @param bd09
     * @return
     */
    public static LatLng gcj02ToBd09(LatLng bd09) {
        // Reverses the steps: polar form with the corrections added, then the fixed offset added
        // back to longitude and latitude.
        double x = bd09.longitude, y = bd09.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI);
        double lng = z * Math.cos(theta) + 0.0065;
        double lat = z * Math.sin(theta) + 0.006;
        LatLng gcj = new LatLng(lat, lng);
        return gcj;
    }

    /**
     * 判断是否安装目标应用
     *
     * @param context
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Linear scan of every installed package that compares names exactly. A null list counts
        // as not installed.
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void launchAmapNavigation(Context context, String LatLat, String LatLng) {
        if (!isAppInstalled(context, "com.autonavi.minimap")) {
            // Toast duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(context, "请先安装高德地图客户端", 1).show();
            return;
        }
        // Double.valueOf throws NumberFormatException for non-numeric text and
        // NullPointerException for null, and nothing here catches either.
        LatLng latLng = new LatLng(Double.valueOf(LatLat), Double.valueOf(LatLng));
        // The destination is converted with bd09ToGcj02 and sent as lat and lon in the URI.
        LatLng gcj02 = bd09ToGcj02(latLng);
        StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=").append("amap");
        stringBuffer.append("&lat=").append(gcj02.latitude)
                .append("&lon=").append(gcj02.longitude)
                .append("&dev=").append(0)
                .append("&style=").append(2);
        Log.d("LatLngHelper", stringBuffer.toString());
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
        // setPackage restricts the VIEW intent to that one package.
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }


    public static void launchBaiduNavigation(Context context, String LatLat, String LatLng) {
        if (!isAppInstalled(context, "com.baidu.BaiduMap")) {
            Toast.makeText(context, "请先安装百度地图客户端", 1).show();
            return;
        }
        LatLng latLng = new LatLng(Double.valueOf(LatLat), Double.valueOf(LatLng));
        // Converted with gcj02ToBd09 and declared as bd09ll in coord_type. The destination label
        // is fixed text.
        LatLng gcj02 = gcj02ToBd09(latLng);
        Intent intent = new Intent();
        // Only URI building and the launch are inside the try. A launch failure is printed and
        // nothing else happens.
        try {
            Uri uri = Uri.parse("baidumap://map/direction?destination=终点名称|latlng:" + gcj02.latitude + "," + gcj02.longitude + "&coord_type=bd09ll&mode=driving&src=" + context.getPackageName());
            Log.d("LatLngHelper", uri.toString());
            intent.setData(uri);
            intent.setPackage("com.baidu.BaiduMap");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchTencentNavigation(Context context, String startLatLat, String startLatLng, String endLatLat, String endLatLng) {
        if (!isAppInstalled(context, "com.tencent.map")) {
            Toast.makeText(context, "请先安装腾讯地图客户端", 1).show();
            return;
        }

        try {
            // Start and end are inserted exactly as given, latitude before longitude, with no
            // conversion or number check.
            Uri uri = Uri.parse("qqmap://map/routeplan?type=drive"
                    + "&fromcoord=" + startLatLat + "," + startLatLng
                    + "&tocoord=" + endLatLat + "," + endLatLng
                    + "&referer=YOUR_TENCENT_MAP_KEY");
            Log.e("LatLngHelper", uri.toString());
            Intent intent = new Intent();
            intent.setData(uri);
            intent.setPackage("com.tencent.map");
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("LatLngHelper", e.getMessage());
        }
    }

}

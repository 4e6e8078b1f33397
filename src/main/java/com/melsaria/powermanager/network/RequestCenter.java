/*
 * Turns each app operation into one HTTP call. Every public method picks an endpoint from
 * HttpConstants, a request form, and the class the reply JSON should be parsed into, then hands
 * these to one of the private senders. The senders build the request with CommonRequest and pass
 * it to CommonOkHttpClient.send, together with a DisposeDataHandle that pairs the caller's
 * listener with that class. No method returns data; results reach the caller only through the
 * listener. Most calls POST a JSON body, five use GET, and three send a list of parameter sets.
 */
package com.melsaria.powermanager.network;

import com.melsaria.powermanager.modules.CommonModule;
import com.melsaria.powermanager.modules.device.DeviceErrorInfoPageModule;
import com.melsaria.powermanager.modules.device.DeviceInfoPageModule;
import com.melsaria.powermanager.modules.device.DeviceListModule;
import com.melsaria.powermanager.modules.device.DeviceListPageModule;
import com.melsaria.powermanager.modules.device.DeviceMobilePageModule;
import com.melsaria.powermanager.modules.device.DeviceModule;
import com.melsaria.powermanager.modules.limit.LimitModule;
import com.melsaria.powermanager.modules.permission.PermissionListModule;
import com.melsaria.powermanager.modules.user.SmsModule;
import com.melsaria.powermanager.modules.user.UserListModule;
import com.melsaria.powermanager.modules.user.UserModule;
import com.melsaria.powermanager.modules.version.VersionModule;
import com.melsaria.powermanager.network.http.CommonOkHttpClient;
import com.melsaria.powermanager.network.http.listener.DisposeDataHandle;
import com.melsaria.powermanager.network.http.listener.DisposeDataListener;
import com.melsaria.powermanager.network.http.request.CommonRequest;
import com.melsaria.powermanager.network.http.request.RequestParams;

import java.util.List;

/**
 * Holds no fields, so calls made through this class share no state here.
 */
public class RequestCenter {
    /**
     * GET form; params is null where the endpoint takes no input, as in getNewestVersion and
     * getPermissionInfo. The class passed in decides what type the listener's onSuccess receives.
     */
    private static void sendGetRequest(String url, RequestParams params, final DisposeDataListener listener, final Class<?> clazz) {
        CommonOkHttpClient.send(CommonRequest.createGetRequest(url, params), new DisposeDataHandle(listener, clazz));
    }

    /**
     * POST form with a single parameter set sent as a JSON body; most operations use it.
     */
    private static void sendPostRequest(String url, RequestParams params, final DisposeDataListener listener, final Class<?> clazz) {
        CommonOkHttpClient.send(CommonRequest.createPostJSONRequest(url, params), new DisposeDataHandle(listener, clazz));
    }

    /**
     * Overload for batch updates: the whole list goes out in a single request rather than one
     * request per item.
     */
    private static void sendPostRequest(String url, List<RequestParams> params, final DisposeDataListener listener, final Class<?> clazz) {
        CommonOkHttpClient.send(CommonRequest.createPostJSONRequest(url, params), new DisposeDataHandle(listener, clazz));
    }


    //用户登陆
    public static void requestLogin(RequestParams params, DisposeDataListener listener) {
        // The reply is parsed into UserModule; setDelayTime uses the same type, so both hand the
        // listener a UserModule on success.
        RequestCenter.sendPostRequest(HttpConstants.LOGIN_URL, params, listener, UserModule.class);
    }

    //修改用户
    public static void updateUser(RequestParams params, DisposeDataListener listener) {
        // Posts to the same address as editUser, because UPDATE_USER and EDIT_USER share one path.
        RequestCenter.sendPostRequest(HttpConstants.UPDATE_USER, params, listener, CommonModule.class);
    }

    //更新设备
    public static void updateDevice(RequestParams params, DisposeDataListener listener) {
        RequestCenter.sendPostRequest(HttpConstants.UPDATE_DEVICE, params, listener, CommonModule.class);
    }

    //添加限值
    public static void addLimit(RequestParams params, DisposeDataListener listener) {
        RequestCenter.sendPostRequest(HttpConstants.ADD_LIMIT, params, listener, LimitModule.class);
    }

    //获取设备列表
    public static void getDeviceListById(RequestParams params, DisposeDataListener listener) {
        // This method and getDeviceListForGrant both parse into DeviceListPageModule but call
        // different endpoints: GET_DEVICE_LIST here, DEVICE_LIST there.
        RequestCenter.sendPostRequest(HttpConstants.GET_DEVICE_LIST, params, listener, DeviceListPageModule.class);
    }

    //删除设备
    public static void deleteDevice(RequestParams params, DisposeDataListener listener) {
        RequestCenter.sendPostRequest(HttpConstants.DELETE_DEVICE, params, listener, DeviceModule.class);
    }
    //设备实时信息
    public static void getDeviceInfoList(RequestParams params, DisposeDataListener listener) {
        RequestCenter.sendPostRequest(HttpConstants.DEVICE_INFO_LIST, params, listener, DeviceInfoPageModule.class);
    }

    //获取设备列表
    public static void getDeviceListForGrant(RequestParams params, DisposeDataListener listener) {
        RequestCenter.sendPostRequest(HttpConstants.DEVICE_LIST, params, listener, DeviceListPageModule.class);
    }

    //设定延时时间
    public static void setDelayTime(RequestParams params, DisposeDataListener listener) {
        RequestCenter.sendPostRequest(HttpConstants.DELAY_TIME, params, listener, UserModule.class);
    }

    //移除管理列表
    public static void removeList(RequestParams params, DisposeDataListener listener) {
        // Despite its name, REMOVE_LIMIT resolves to the permission/deleteUserDevice.do path.
        RequestCenter.sendPostRequest(HttpConstants.REMOVE_LIMIT, params, listener, CommonModule.class);
    }

    //查询指定设备信息
    public static void getDeviceById(RequestParams params, DisposeDataListener listener) {
        RequestCenter.sendPostRequest(HttpConstants.GET_DEVICE, params, listener, DeviceModule.class);
    }

    //查询指定设备绑定手机
    public static void getMobilesByDeviceId(RequestParams params, DisposeDataListener listener) {
        RequestCenter.sendPostRequest(HttpConstants.GET_MOBILES, params, listener, DeviceMobilePageModule.class);
    }

    //更新设备绑定手机
    public static void updateDeviceMobile(List<RequestParams> params, DisposeDataListener listener) {
        // Uses the list overload, so every mobile entry goes out in one request.
        RequestCenter.sendPostRequest(HttpConstants.UPDATE_DEVICE_MOBILE, params, listener, CommonModule.class);
    }

    //查询最新版本
    public static void getNewestVersion(DisposeDataListener listener) {
        // Sends null params because the call carries no input of its own.
        RequestCenter.sendGetRequest(HttpConstants.NEWEST_VERSION, null, listener, VersionModule.class);
    }

    //  请求验证码
    public static void getMobileCode(RequestParams params, DisposeDataListener listener) {
        RequestCenter.sendPostRequest(HttpConstants.GET_MOBILE_CODE, params, listener, CommonModule.class);
    }

    //校验验证码
    public static void verifyMobileCode(RequestParams params, DisposeDataListener listener) {
        // Verification goes by GET while getMobileCode goes by POST; the reply parses into
        // SmsModule.
        RequestCenter.sendGetRequest(HttpConstants.VERIFY_MOBILE_CODE, params, listener, SmsModule.class);
    }

    //添加用户
    public static void addUser(RequestParams params, DisposeDataListener listener) {
        RequestCenter.sendPostRequest(HttpConstants.ADD_USER, params, listener, CommonModule.class);
    }

    //列表用户
    public static void getUserList(RequestParams params, DisposeDataListener listener) {
        RequestCenter.sendGetRequest(HttpConstants.USER_LIST, params, listener, UserListModule.class);
    }

    //修改用户
    public static void editUser(RequestParams params, DisposeDataListener listener) {
        RequestCenter.sendPostRequest(HttpConstants.EDIT_USER, params, listener, CommonModule.class);
    }

    //删除用户
    public static void deleteUser(RequestParams params, DisposeDataListener listener) {
        RequestCenter.sendPostRequest(HttpConstants.DELETE_USER, params, listener, CommonModule.class);
    }

    //   根据userId查询设备权限列表
    public static void getPermissionInfo(Long userId, DisposeDataListener listener) {
        // The user id becomes the last path segment instead of a parameter: userId 42 gives
        // BASE_URL + "permission/42". A null id is concatenated as "null".
        RequestCenter.sendGetRequest(HttpConstants.PERMISSION_INFO + userId, null, listener, PermissionListModule.class);
    }

    //   批量更新设备权限
    public static void updatePermissionInfo(List<RequestParams> params, DisposeDataListener listener) {
        RequestCenter.sendPostRequest(HttpConstants.PERMISSION_UPDATE, params, listener, CommonModule.class);
    }

    //获取查询用户设备权限列表
    public static void getQueryPermission(RequestParams params, DisposeDataListener listener) {
        // Parses into DeviceListModule, not the page variant used by the device list calls.
        RequestCenter.sendPostRequest(HttpConstants.QUERY_PERMISSION, params, listener, DeviceListModule.class);
    }

    // 批量更新用户权限下的设备
    public static void updateUserDeviceInfo(List<RequestParams> params, DisposeDataListener listener) {
        RequestCenter.sendPostRequest(HttpConstants.USER_DEVICE_UPDATE, params, listener, CommonModule.class);
    }

    // 获取设备error信息
    public static void getErrorList(RequestParams params, DisposeDataListener listener) {
        // Uses GET, unlike the two record list calls below, which POST.
        RequestCenter.sendGetRequest(HttpConstants.ERROR_INFO, params, listener, DeviceErrorInfoPageModule.class);
    }
    // 获得记录列表
    public static void getRecordList(RequestParams params, DisposeDataListener listener) {
        // getDeviceInfoList, this method and getRecordListNumber all parse into
        // DeviceInfoPageModule, so listeners receive the same type from all three.
        RequestCenter.sendPostRequest(HttpConstants.RECORD_INFO, params, listener, DeviceInfoPageModule.class);
    }
    // 获得采集列表
    public static void getRecordListNumber(RequestParams params, DisposeDataListener listener) {
        // Differs from getRecordList only in its endpoint.
        RequestCenter.sendPostRequest(HttpConstants.RECORD_INFO_NUMBER, params, listener, DeviceInfoPageModule.class);
    }
}

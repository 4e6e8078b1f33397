/*
 * Collects the server addresses the app calls, each made by appending a path to one shared base.
 * The base is https, then a host and port taken from the powermanager.host system property (with a
 * fallback), then a fixed /android/ prefix. All fields are static finals, so they are fixed once
 * when the class initializes; setting the property after first use changes nothing. The class is
 * package-private, so only code in the network package, such as RequestCenter, can read them.
 * PERMISSION_INFO ends in a slash and is a prefix that callers complete with an id.
 */
package com.melsaria.powermanager.network;

// 网络请求地址的常量类
class HttpConstants {
    //公共的 BASE_URL（主机和端口可用系统属性 powermanager.host 指定）
    public static final String BASE_URL = "https://" + System.getProperty("powermanager.host", "203.0.113.10:8080") + "/android/";
    //用户登陆
    public static final String LOGIN_URL = BASE_URL + "user/login.do";
    //修改用户
    public static final String UPDATE_USER = BASE_URL + "user/editUser.do";
    //更新设备
    public static final String UPDATE_DEVICE = BASE_URL + "device/update.do";
    //添加限值
    public static final String ADD_LIMIT = BASE_URL + "limit/addLimit.do";
    //获取设备列表
    public static final String GET_DEVICE_LIST = BASE_URL + "device/getDeviceList.do";
    //删除设备
    public static final String DELETE_DEVICE = BASE_URL + "device/deleteDevice.do";
    //设备实时信息
    public static final String DEVICE_INFO_LIST = BASE_URL + "deviceInfo/list.do";
    // 查询部分设备
    public static final String DEVICE_LIST = BASE_URL + "device/getDevices.do";
    //设定延时时间
    public static final String DELAY_TIME = BASE_URL + "user/setDelayTime.do";
    //移除管理列表
    public static final String REMOVE_LIMIT = BASE_URL + "permission/deleteUserDevice.do";
    //查询指定设备信息
    public static final String GET_DEVICE = BASE_URL + "device/getDevice.do";
    //查询指定设备的所有手机号
    public static final String GET_MOBILES = BASE_URL + "deviceMobile/list.do";
    //更新设备短信通知
    public static final String UPDATE_DEVICE_MOBILE = BASE_URL + "deviceMobile/updateDeviceMobile.do";
    //获取最新版本
    public static final String NEWEST_VERSION = BASE_URL + "version/getNewestVersion.do";
    //请求验证码
    public static final String GET_MOBILE_CODE = BASE_URL + "user/getMobileCode.do";
    //校验验证码
    public static final String VERIFY_MOBILE_CODE = BASE_URL + "user/verifyMobileCode.do";
    //添加用户
    public static final String ADD_USER = BASE_URL + "user/addUser.do";
    //用户列表
    public static final String USER_LIST = BASE_URL + "user/getUserList.do";
    //修改用户
    public static final String EDIT_USER = BASE_URL + "user/editUser.do";
    //   删除用户
    public static final String DELETE_USER = BASE_URL + "user/deleteUser.do";
    //   根据userId查询设备权限列表
    public static final String PERMISSION_INFO = BASE_URL + "permission/";
    //   批量更新设备权限
    public static final String PERMISSION_UPDATE = BASE_URL + "permission/update.do";
    //   查询用户下权限的设备
    public static final String QUERY_PERMISSION = BASE_URL + "permission/getUserDevice.do";
    //   更新用户和设备权限
    public static final String USER_DEVICE_UPDATE = BASE_URL + "permission/updateUserDevice.do";
    //    获取告警列表
    public static final String ERROR_INFO = BASE_URL + "errorInfo/list.do";
    //    获取记录列表
    public static final String RECORD_INFO = BASE_URL + "recordInfo/list.do";
    /**
     * Sits under the same recordInfo path as RECORD_INFO; RequestCenter posts to it and parses the
     * reply into the same page type used for RECORD_INFO.
     */
    public static final String RECORD_INFO_NUMBER = BASE_URL + "recordInfo/listNumber.do";
}

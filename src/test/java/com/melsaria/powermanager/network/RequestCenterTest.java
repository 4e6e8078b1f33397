package com.melsaria.powermanager.network;

import static com.melsaria.powermanager.TestBackend.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;


import com.melsaria.powermanager.TestBackend;
import com.melsaria.powermanager.backend.BackendServer;
import com.melsaria.powermanager.modules.CommonModule;
import com.melsaria.powermanager.modules.device.DeviceErrorInfoPageModule;
import com.melsaria.powermanager.modules.device.DeviceInfoPageModule;
import com.melsaria.powermanager.modules.device.DeviceListModule;
import com.melsaria.powermanager.modules.device.DeviceListPageModule;
import com.melsaria.powermanager.modules.device.DeviceMobilePageModule;
import com.melsaria.powermanager.modules.permission.PermissionListModule;
import com.melsaria.powermanager.modules.user.SmsModule;
import com.melsaria.powermanager.modules.user.UserListModule;
import com.melsaria.powermanager.modules.user.UserModule;
import com.melsaria.powermanager.modules.version.VersionModule;
import com.melsaria.powermanager.modules.vo.PowerDevice;
import com.melsaria.powermanager.modules.vo.PowerDeviceInfo;
import com.melsaria.powermanager.modules.vo.PowerDeviceInfoErrorVo;
import com.melsaria.powermanager.modules.vo.PowerUser;
import com.melsaria.powermanager.modules.vo.PowerUserPermission;
import com.melsaria.powermanager.network.http.request.RequestParams;
import com.melsaria.powermanager.utils.Md5Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Each job through RequestCenter, with the params the screens send, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestCenterTest {

    @Before
    public void setUp() {
        TestBackend.fresh();
        assertTrue(HttpConstants.BASE_URL, HttpConstants.BASE_URL.startsWith("http://127.0.0.1:"));
    }

    @Test
    public void loginWithPasswordOrSmsCode() {
        UserModule login = (UserModule) TestBackend.request(l -> RequestCenter.requestLogin(params("username", "admin", "password", "123456"), l));
        assertEquals(200, login.getCode());
        assertEquals(1, login.getData().getId());
        assertNotEquals(200, ((UserModule) TestBackend.request(l -> RequestCenter.requestLogin(params("username", "admin", "password", "654321"), l))).getCode());

        List<String> log = new ArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) { log.add(record.getMessage()); }
            public void flush() { }
            public void close() { }
        };
        BackendServer.LOG.addHandler(handler);
        assertEquals(200, ((CommonModule) TestBackend.request(l -> RequestCenter.getMobileCode(params("phone", "13800000003"), l))).getCode());
        BackendServer.LOG.removeHandler(handler);
        String code = log.get(log.size() - 1).replaceAll(".*: ", "");
        assertNotEquals(200, ((SmsModule) TestBackend.request(l -> RequestCenter.verifyMobileCode(params("phone", "13800000003", "code", "x" + code), l))).getCode());
        SmsModule sms = (SmsModule) TestBackend.request(l -> RequestCenter.verifyMobileCode(params("phone", "13800000003", "code", code), l));
        assertEquals(200, sms.getCode());
        assertEquals("lisi", ((PowerUser) sms.getData().get(0)).getUsername());
    }

    private static List<String> names(UserListModule list) {
        List<String> names = new ArrayList<>();
        for (PowerUser user : list.getRows()) {
            names.add(user.getUsername());
        }
        return names;
    }

    @Test
    public void addListEditDeleteUsersBelowTheCaller() {
        assertEquals(200, ((CommonModule) TestBackend.request(l -> RequestCenter.addUser(params("username", "zhaoliu", "phone", "13800000009",
                "parentId", "2", "password", Md5Utils.hash("pw1"), "role", "2"), l))).getCode());
        UserListModule list = (UserListModule) TestBackend.request(l -> RequestCenter.getUserList(params("ancestors", "2"), l));
        assertEquals(Arrays.asList("lisi", "zhaoliu"), names(list));
        long id = list.getRows().get(1).getId();

        assertEquals(200, ((CommonModule) TestBackend.request(l -> RequestCenter.editUser(params("id", "" + id, "username", "zhaoliu2",
                "phone", "", "password", Md5Utils.hash("pw2")), l))).getCode());
        UserModule login = (UserModule) TestBackend.request(l -> RequestCenter.requestLogin(params("username", "zhaoliu2", "password", "pw2"), l));
        assertEquals(id, login.getData().getId());

        assertNotEquals(200, ((CommonModule) TestBackend.request(l -> RequestCenter.deleteUser(params("id", "2"), l))).getCode());
        assertEquals(200, ((CommonModule) TestBackend.request(l -> RequestCenter.deleteUser(params("id", "" + id), l))).getCode());
        assertEquals(Collections.singletonList("lisi"), names((UserListModule) TestBackend.request(l -> RequestCenter.getUserList(params("ancestors", "2"), l))));
    }

    @Test
    public void permissionsAndDeviceGrantsPerUser() {
        List<RequestParams> update = Arrays.asList(params("userId", "4", "permissionId", "1"), params("userId", "4", "permissionId", "5"));
        assertEquals(200, ((CommonModule) TestBackend.request(l -> RequestCenter.updatePermissionInfo(update, l))).getCode());
        PermissionListModule permissions = (PermissionListModule) TestBackend.request(l -> RequestCenter.getPermissionInfo(4L, l));
        List<Long> ids = new ArrayList<>();
        for (PowerUserPermission permission : permissions.getData()) {
            ids.add(permission.getPermissionId());
        }
        assertEquals(Arrays.asList(1L, 5L), ids);
        assertNotEquals(200, ((PermissionListModule) TestBackend.request(l -> RequestCenter.getPermissionInfo(-1L, l))).getCode());

        List<RequestParams> grant = Collections.singletonList(params("userId", "4", "deviceId", "A00000000002"));
        assertEquals(200, ((CommonModule) TestBackend.request(l -> RequestCenter.updateUserDeviceInfo(grant, l))).getCode());
        List<PowerDevice> devices = ((DeviceListModule) TestBackend.request(l -> RequestCenter.getQueryPermission(params("userId", "4"), l))).getData();
        assertEquals(1, devices.size());
        assertEquals("A00000000002", devices.get(0).getDeviceId());
    }

    @Test
    public void addDeviceWithPhonesThenEditPhonesAndRemoveIt() {
        RequestParams add = params("deviceId", "B00000000001");
        add.putList("powerDeviceMobileList", Collections.singletonList(params("phone", "13911112222", "deviceId", "B00000000001", "priority", "1")));
        add.put("userId", "3");
        add.put("area", "北京市北京市东城区");
        add.put("remark", "新站");
        assertEquals(200, ((CommonModule) TestBackend.request(l -> RequestCenter.updateDevice(add, l))).getCode());
        RequestParams tooShort = params("deviceId", "B0000000001", "userId", "3");
        assertNotEquals(200, ((CommonModule) TestBackend.request(l -> RequestCenter.updateDevice(tooShort, l))).getCode());

        List<PowerDevice> found = ((DeviceListPageModule) TestBackend.request(l -> RequestCenter.getDeviceListById(params("key", "新站", "userId", "3"), l))).getRows();
        assertEquals(1, found.size());
        assertEquals(0, (int) found.get(0).getUnitCount());
        DeviceMobilePageModule phones = (DeviceMobilePageModule) TestBackend.request(l -> RequestCenter.getMobilesByDeviceId(params("deviceId", "B00000000001"), l));
        assertEquals("13911112222", phones.getRows().get(0).getPhone());
        assertEquals(1, (int) phones.getRows().get(0).getPriority());

        TestBackend.request(l -> RequestCenter.updateDeviceMobile(Collections.singletonList(params("deviceId", "B00000000001")), l));
        assertEquals(0, ((DeviceMobilePageModule) TestBackend.request(l -> RequestCenter.getMobilesByDeviceId(params("deviceId", "B00000000001"), l))).getRows().size());
        assertEquals(200, ((CommonModule) TestBackend.request(l -> RequestCenter.removeList(params("deviceId", "B00000000001", "userId", "3"), l))).getCode());
        assertEquals(0, ((DeviceListPageModule) TestBackend.request(l -> RequestCenter.getDeviceListById(params("key", "新站", "userId", "3"), l))).getRows().size());
    }

    @Test
    public void liveReadingsAndHistoryWindow() {
        DeviceInfoPageModule live = (DeviceInfoPageModule) TestBackend.request(l -> RequestCenter.getDeviceInfoList(params("deviceId", "A00000000001"), l));
        assertEquals(200, live.getCode());
        List<Integer> serials = new ArrayList<>();
        for (PowerDeviceInfo unit : live.getRows()) {
            serials.add(unit.getSerial());
        }
        assertEquals(Arrays.asList(1, 2, 4), serials);
        assertEquals(4L, (long) live.getRows().get(0).getUnitNum());
        assertNotEquals(200, ((DeviceInfoPageModule) TestBackend.request(l -> RequestCenter.getDeviceInfoList(params("deviceId", "A00000000009"), l))).getCode());

        List<PowerDeviceInfo> units = ((DeviceInfoPageModule) TestBackend.request(l -> RequestCenter.getRecordListNumber(params("deviceId", "A00000000001"), l))).getRows();
        assertEquals("A00000000001-01", units.get(0).getName());
        // As the history screen asks: midnight two days back until now, labels are days of month.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        String end = sdf.format(calendar.getTime());
        List<String> days = new ArrayList<>();
        for (int i = 0; i < 3; i++, calendar.add(Calendar.DAY_OF_MONTH, -1)) {
            days.add("" + calendar.get(Calendar.DAY_OF_MONTH));
        }
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        String begin = sdf.format(calendar.getTime()).split(" ")[0] + " 00:00:00";
        List<PowerDeviceInfo> history = ((DeviceInfoPageModule) TestBackend.request(l -> RequestCenter.getRecordList(params("name", units.get(0).getName(),
                "beginTime", begin, "endTime", end), l))).getRows();
        assertTrue(history.size() >= 4 && history.size() <= 6);
        for (PowerDeviceInfo record : history) {
            assertTrue(record.getNumber(), days.contains(record.getNumber()));
            Float.parseFloat(record.getTempA());
        }
    }

    @Test
    public void alarmsOfTheUsersDevicesNewestFirstPaged() {
        DeviceErrorInfoPageModule page = (DeviceErrorInfoPageModule) TestBackend.request(l -> RequestCenter.getErrorList(params("userId", "3", "pageNum", "1", "pageSize", "8"), l));
        assertEquals(200, page.getCode());
        List<PowerDeviceInfoErrorVo> rows = page.getRows();
        assertEquals(2, rows.size());
        assertEquals("2号配电站", rows.get(0).getDeviceName());
        assertTrue(rows.get(0).getCreateTime().compareTo(rows.get(1).getCreateTime()) > 0);
        assertEquals(1, (int) rows.get(0).getStatus());
        assertEquals(1, ((DeviceErrorInfoPageModule) TestBackend.request(l -> RequestCenter.getErrorList(params("userId", "3", "pageNum", "2", "pageSize", "1"), l))).getRows().size());
        assertNotEquals(200, ((DeviceErrorInfoPageModule) TestBackend.request(l -> RequestCenter.getErrorList(params("userId", "-1", "pageNum", "1", "pageSize", "8"), l))).getCode());
    }

    @Test
    public void newestVersionLinksADownloadableApk() throws Exception {
        VersionModule version = (VersionModule) TestBackend.request(RequestCenter::getNewestVersion);
        assertEquals("1.0", version.getData().getVersion());
        String link = version.getData().getDownloadLink();
        assertTrue(link, link.startsWith(HttpConstants.BASE_URL.replace("/android/", "/app/")));
        assertEquals(200, new OkHttpClient().newCall(new Request.Builder().url(link).build()).execute().code());
    }
}

/*
 * Calls RequestCenter and CommonOkHttpClient directly through TestBackend.request, which hands
 * each call a listener and returns what that listener receives. On success that is the parsed
 * module, and on failure an OkHttpException. One test walks device lookup, deletion, the grant
 * list, delay time and limits, comparing each CommonModule code with 200. The other shows that an
 * HTTP error status reaches the listener as a failure.
 */
package com.melsaria.powermanager.network;

import static com.melsaria.powermanager.TestBackend.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.melsaria.powermanager.TestBackend;
import com.melsaria.powermanager.modules.CommonModule;
import com.melsaria.powermanager.modules.device.DeviceListPageModule;
import com.melsaria.powermanager.modules.device.DeviceModule;
import com.melsaria.powermanager.modules.vo.PowerDevice;
import com.melsaria.powermanager.network.http.CommonOkHttpClient;
import com.melsaria.powermanager.network.http.exception.OkHttpException;
import com.melsaria.powermanager.network.http.listener.DisposeDataHandle;
import com.melsaria.powermanager.network.http.request.CommonRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The network layer's calls that no screen makes, through RequestCenter against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestCenterTest {

    private static int code(Object module) {
        // Every response used here is cast to CommonModule for its code; any other result type
        // would throw ClassCastException.
        return ((CommonModule) module).getCode();
    }

    private static List<String> devicesOf(String userId) {
        List<String> ids = new ArrayList<>();
        // Lists the device ids the grant call returns for userId, in the order given.
        for (PowerDevice device : ((DeviceListPageModule) TestBackend.request(l -> RequestCenter.getDeviceListForGrant(params("userId", userId), l))).getRows()) {
            ids.add(device.getDeviceId());
        }
        return ids;
    }

    @Test
    public void deviceByIdDeleteGrantListDelayAndLimit() {
        // There is no @Before here, so the test resets TestBackend itself before its first
        // request.
        TestBackend.fresh();
        PowerDevice device = ((DeviceModule) TestBackend.request(l -> RequestCenter.getDeviceById(params("deviceId", "A00000000003"), l))).getData();
        assertEquals("3号配电站", device.getName());
        assertEquals(3, (int) device.getUnitNum());

        assertEquals(Arrays.asList("A00000000001", "A00000000002"), devicesOf("2"));
        // Once device 1 is deleted, lookup by id no longer returns 200 and user 2's grant list
        // shrinks to device 2 alone.
        assertEquals(200, code(TestBackend.request(l -> RequestCenter.deleteDevice(params("deviceId", "A00000000001"), l))));
        assertNotEquals(200, code(TestBackend.request(l -> RequestCenter.getDeviceById(params("deviceId", "A00000000001"), l))));
        assertEquals(Arrays.asList("A00000000002"), devicesOf("2"));

        assertEquals(200, code(TestBackend.request(l -> RequestCenter.setDelayTime(params("id", "3", "delayTime", "30"), l))));
        // Id 3 is accepted and id 9 is refused, so the call fails rather than succeeds on an id
        // the backend lacks.
        assertNotEquals(200, code(TestBackend.request(l -> RequestCenter.setDelayTime(params("id", "9", "delayTime", "30"), l))));
        assertEquals(200, code(TestBackend.request(l -> RequestCenter.addLimit(params("deviceId", "A00000000002", "maxTemp", "85"), l))));
        // A device id that is not on the backend makes addLimit return a code other than 200.
        assertNotEquals(200, code(TestBackend.request(l -> RequestCenter.addLimit(params("deviceId", "A00000000009", "maxTemp", "85"), l))));
    }

    @Test
    public void anHttpErrorStatusIsAFailure() {
        TestBackend.fresh();
        // The stand-in answers an address it lacks with 404 and a JSON body {code, msg}.
        assertTrue(TestBackend.request(l -> CommonOkHttpClient.send(CommonRequest.createGetRequest(
                HttpConstants.BASE_URL + "user/none.do", null), new DisposeDataHandle(l, CommonModule.class))) instanceof OkHttpException);
    }
}

package com.melsaria.powermanager.utils;

import static org.junit.Assert.assertEquals;

import com.melsaria.powermanager.modules.vo.PowerUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharePreferenceUtilTest {

    @Test
    public void loggedOutUserIsTheDefault() {
        PowerUser user = SharePreferenceUtil.getUserInfo();
        assertEquals("", user.getUsername());
        assertEquals(-1, user.getId());
    }

    @Test
    public void storedUserIsReadBackUntilCleared() {
        PowerUser user = new PowerUser();
        user.setId(2342);
        user.setUsername("li");
        user.setPhone("13812345678");
        SharePreferenceUtil.setUserInfo(user);

        PowerUser read = SharePreferenceUtil.getUserInfo();
        assertEquals(2342, read.getId());
        assertEquals("li", read.getUsername());
        assertEquals("13812345678", read.getPhone());

        SharePreferenceUtil.clearUserInfo();
        assertEquals(-1, SharePreferenceUtil.getUserInfo().getId());
    }
}

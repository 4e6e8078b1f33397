package com.melsaria.powermanager.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The text rules the maintenance tab's device frames and the input checks rest on.
 */
public class UtilTest {

    @Test
    public void frameFieldsArePaddedToTheirWidth() {
        assertEquals("05", Util.formatNumber("5", 2));
        assertEquals("000", Util.formatNumber("", 3));
        assertEquals("065", Util.formatNumber("65", 3));
        // Text fields count GBK bytes: "电机" is 4 wide, so 8 spaces follow "电机A1" for a width of 14.
        assertEquals(6, Util.getStringLength("电机A1"));
        assertEquals("电机A1        ", Util.formatString("电机A1", 14));
    }

    @Test
    public void getChineseTakesOneFieldOfMixedText() {
        // $R03 frame body: model (14 wide), number (14 wide), then max temperature.
        String body = Util.formatString("柜A型", 14) + Util.formatString("编号12", 14) + "065";
        String name = Util.getChinese(body, 14);
        String code = Util.getChinese(body.substring(name.length()), 14);
        assertEquals("柜A型", name.trim());
        assertEquals("编号12", code.trim());
        assertEquals("065", body.substring(name.length() + code.length()));
    }

    @Test
    public void encodeGivesUpperCaseHex() {
        assertEquals("0D0A", Util.encode("\r\n"));
        assertEquals("2452", Util.encode("$R"));
    }

    @Test
    public void isMobileAcceptsMainlandMobileNumbersOnly() {
        assertTrue(Util.isMobile("13812345678"));
        assertFalse(Util.isMobile("1381234567"));
        assertFalse(Util.isMobile("12812345678"));
        assertFalse(Util.isMobile("1381234567a"));
    }

    @Test
    public void checkIpAndPort() {
        assertTrue(Util.checkIp("192.168.1.254"));
        assertFalse(Util.checkIp("192.168.1"));
        assertFalse(Util.checkIp("192.168.1.256"));
        assertFalse(Util.checkIp("192.168..1"));
        assertTrue(Util.checkPort("0"));
        assertTrue(Util.checkPort("65535"));
        assertFalse(Util.checkPort("65536"));
        assertFalse(Util.checkPort("80a"));
    }
}

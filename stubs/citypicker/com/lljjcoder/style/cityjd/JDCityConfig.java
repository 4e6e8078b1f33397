package com.lljjcoder.style.cityjd;

/**
 * Stand-in for the city picker library's JD-style picker config (the library is not served
 * here). Written from AddDeviceActivity, which builds a default config and asks for the
 * province-city-district levels, the only kind the stand-in picker offers.
 */
public class JDCityConfig {

    private ShowType showType = ShowType.PRO_CITY_DIS;

    private JDCityConfig() {
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public enum ShowType {
        /** Province, then city, then district. */
        PRO_CITY_DIS
    }

    public static class Builder {

        public JDCityConfig build() {
            return new JDCityConfig();
        }
    }
}

package com.lljjcoder.style.cityjd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the city picker library's JD-style picker (the library is not served here).
 * Written from AddDeviceActivity: init, setConfig, setOnCityItemClickListener, showCityPicker.
 * <p>
 * The area list is the small data file area_list.json beside this class, read as a Java
 * resource (so it loads the same way in the app and under Robolectric). showCityPicker shows a
 * list dialog of provinces, then one of the chosen province's cities, then one of that city's
 * districts, and hands the three choices to the listener. Cancelling any of the dialogs calls
 * onCancel instead.
 */
public class JDCityPicker {

    private static final String AREA_LIST = "area_list.json";

    private Context mContext;

    private JDCityConfig mConfig;

    private OnCityItemClickListener mListener;

    private List<ProvinceBean> mProvinces;

    /**
     * Keeps the context the dialogs are shown in (an Activity) and reads the area list.
     */
    public void init(Context context) {
        mContext = context;
        mProvinces = readAreaList();
    }

    public void setConfig(JDCityConfig config) {
        mConfig = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        mListener = listener;
    }

    public void showCityPicker() {
        final List<ProvinceBean> provinces = mProvinces;
        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = provinces.get(i).getName();
        }
        showList("选择省份", names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showCities(provinces.get(which));
            }
        });
    }

    private void showCities(final ProvinceBean province) {
        final List<CityBean> cities = province.getCities();
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getName();
        }
        showList("选择城市", names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDistricts(province, cities.get(which));
            }
        });
    }

    private void showDistricts(final ProvinceBean province, final CityBean city) {
        final List<DistrictBean> districts = city.getDistricts();
        String[] names = new String[districts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = districts.get(i).getName();
        }
        showList("选择区县", names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onSelected(province, city, districts.get(which));
                }
            }
        });
    }

    /**
     * One level of the choice: a list dialog whose item click goes on to the next level, and
     * whose cancel button, back key or outside tap ends the choice with onCancel.
     */
    private void showList(String title, String[] names, DialogInterface.OnClickListener onItem) {
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setItems(names, onItem)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mListener != null) {
                            mListener.onCancel();
                        }
                    }
                })
                .show();
    }

    /**
     * The area list: an array of provinces {"name", "city": [...]}, each city {"name", "area":
     * [district names]}.
     */
    private static List<ProvinceBean> readAreaList() {
        try (InputStream in = JDCityPicker.class.getResourceAsStream(AREA_LIST)) {
            if (in == null) {
                throw new IllegalStateException("city picker area list not found: " + AREA_LIST);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            JSONArray provinceArray = new JSONArray(out.toString("UTF-8"));
            List<ProvinceBean> provinces = new ArrayList<>();
            for (int p = 0; p < provinceArray.length(); p++) {
                JSONObject provinceJson = provinceArray.getJSONObject(p);
                JSONArray cityArray = provinceJson.getJSONArray("city");
                List<CityBean> cities = new ArrayList<>();
                for (int c = 0; c < cityArray.length(); c++) {
                    JSONObject cityJson = cityArray.getJSONObject(c);
                    JSONArray areaArray = cityJson.getJSONArray("area");
                    List<DistrictBean> districts = new ArrayList<>();
                    for (int d = 0; d < areaArray.length(); d++) {
                        districts.add(new DistrictBean(areaArray.getString(d)));
                    }
                    cities.add(new CityBean(cityJson.getString("name"), districts));
                }
                provinces.add(new ProvinceBean(provinceJson.getString("name"), cities));
            }
            return provinces;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("city picker area list unreadable: " + AREA_LIST, e);
        }
    }
}

package com.dalnovel.self_balancingscooters;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnovel.self_balancingscooters.entity.City;
import com.dalnovel.self_balancingscooters.entity.Province;
import com.dalnovel.self_balancingscooters.entity.Store;
import com.dalnovel.self_balancingscooters.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    protected List<String> mProvinceDatas = new ArrayList<>();
    /**
     * key - 省 value - 市
     */
    protected HashMap<String, List<String>> mCitisDatasMap = new HashMap<>();
    /**
     * key - 市 value - 门店
     */
    protected HashMap<String, List<Store>> mStoresDatasMap = new HashMap<>();
    /**
     * key - 市 value - 门店名称
     */
    protected HashMap<String, List<String>> mStoreNameDatasMap = new HashMap<>();

    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    protected String mCurrentStoreName;

    /**
     * Fills the province, city and store maps from the JSON in info. The current selection
     * defaults to the first province, its first city and that city's first store, if any. The
     * province list is filled anew on each call. The maps are keyed by name, so two cities with the
     * same name overwrite each other's entries.
     */
    protected void initProvinceDatas(String info) {
        mProvinceDatas.clear();
        List<Province> stores = JsonUtil.storesResult(info);
        if (stores != null && !stores.isEmpty()) {
            mCurrentProviceName = stores.get(0).getProvinceName();
            List<City> cities = stores.get(0).getCity();
            if (cities != null && !cities.isEmpty()) {
                mCurrentCityName = cities.get(0).getCityName();
                if (!cities.get(0).getStores().isEmpty()) {
                    mCurrentStoreName = cities.get(0).getStores().get(0).getStoreName();
                }
            }
        }
        for (int i = 0; i < stores.size(); i++) {// 遍历所有省
            mProvinceDatas.add(stores.get(i).getProvinceName());
            Log.e("applog", stores.get(i).getProvinceName());
            List<City> cities = stores.get(i).getCity();
            List<String> citiesList = new ArrayList<String>();// 该省的所有城市
            for (int j = 0; j < cities.size(); j++) {
                citiesList.add(cities.get(j).getCityName());// 遍历省下面的所有城市
                List<Store> cityStores = cities.get(j).getStores();

                // 市对应的门店
                List<String> storesList = new ArrayList<String>();
                for (int k = 0; k < cityStores.size(); k++) {
                    storesList.add(cityStores.get(k).getStoreName());
                }
                // citiesList.get(j) is the name of the city just added.
                mStoresDatasMap.put(citiesList.get(j), cityStores);
                mStoreNameDatasMap.put(citiesList.get(j), storesList);
            }
            // 省-市的数据，保存到mCitisDatasMap
            mCitisDatasMap.put(stores.get(i).getProvinceName(), citiesList);
        }

    }
}

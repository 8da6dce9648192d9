/*
 * Seeds province, municipality and city tables from text assets on first run, and then answers
 * lookups through the two DAOs. initGeoDb must run before the getters return data; a stored
 * preference flag makes the seeding happen once. The collator field is shared with CityComparator
 * and ProvinceComparator, which sort the parsed rows before insertion.
 */
package com.alravan.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alravan.jy.App;
import com.alravan.jy.dao.region.CityDao;
import com.alravan.jy.dao.region.ProvinceDao;
import com.alravan.jy.data.LabelItem;
import com.alravan.jy.data.NamedValue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class GeoDBManager {
    private static GeoDBManager instance;
    private ProvinceDao provinceDao;
    private CityDao cityDao;

    // province ids whose city list gets no "all" entry
    private static Set<Integer> specialCityIds;

    static {
        new SpecialCityNameSet();
        specialCityIds = new MunicipalityCodeSet();
    }

    private GeoDBManager() {
        // Both DAOs are obtained from AppUtils.createDao by their string keys and cast to the
        // expected interfaces.
        this.provinceDao = (ProvinceDao) AppUtils.createDao("alravan_province_dao_impl");
        this.cityDao = (CityDao) AppUtils.createDao("alravan_city_dao_impl");
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public synchronized static GeoDBManager getInstance() {
        if (instance == null) {
            instance = new GeoDBManager();
        }
        return instance;
    }

    private void loadZhixiaCities() {
        Context context = App.getInstance().getApplicationContext();
        // Sized for four entries; the loop fills slots 3, 2, 1, 0, so the array holds the file's
        // lines in reverse order.
        NamedValue[] zhixiaCities = new NamedValue[4];
        InputStream is = null;
        try {

            is = context.getAssets().open("zhixia_city.txt");
            InputStreamReader inputStreamReader = null;

            inputStreamReader = new InputStreamReader(is, "UTF-8");

            BufferedReader br = new BufferedReader(inputStreamReader);
            String line;
            String[] wowa;
            int pos = 3;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                // Each line is "rank name" separated by one space; a line missing a field throws,
                // and the catch abandons the whole load.
                wowa = line.split(" ");
                NamedValue nv = new NamedValue();
                nv.setRank(Integer.valueOf(wowa[0]));
                nv.setName(wowa[1]);
                // A fifth line drives pos to -1 and throws ArrayIndexOutOfBoundsException, which
                // is caught, so nothing is inserted. With fewer than four lines, the lowest slots
                // stay null when the array is passed to insert.
                zhixiaCities[pos--] = nv;
            }
            this.provinceDao.insert(zhixiaCities);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeStreams(is, null, true, false);
        }
    }

    private void loadCities() {
        Context context = App.getInstance().getApplicationContext();

        InputStream is = null;
        try {
            is = context.getAssets().open("city.txt");
            InputStreamReader inputStreamReader = null;

            inputStreamReader = new InputStreamReader(is, "UTF-8");

            BufferedReader br = new BufferedReader(inputStreamReader);
            String line;
            String[] wowa;
            List<LabelItem> items = new ArrayList<LabelItem>();
            while ((line = br.readLine()) != null) {
                line = line.trim();
                // Each line is "priority label code" separated by single spaces.
                wowa = line.split(" ");
                LabelItem item = new LabelItem();

                item.setPriority(Integer.valueOf(Integer.valueOf(wowa[0])));
                item.setLabel(wowa[1]);
                item.setValue(Integer.valueOf(Integer.valueOf(wowa[2])));
                items.add(item);
            }
            // Sorted by descending collator order of labels before one batch insert.
            Collections.sort(items, new CityComparator(this));
            this.cityDao.insertAll(items);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeStreams(is, null, true, false);
        }
    }

    public LabelItem getCityById(int cityCode) {
        LabelItem item = this.cityDao.findByCode(cityCode);
        return item;
    }

    public LabelItem getCityByName(String cityName) {
        LabelItem item = null;
        if (!TextUtils.isEmpty(cityName)) {
            try {
                item = this.cityDao.findByName(cityName);
            } catch (Exception e) {
                Log.d("GeoDBManager", "cityname", e);
            }
        }
        return item;
    }

    public List<LabelItem> getCitiesWithAll(int provinceId) {
        // The DAO's list gets an element added at index 0, so it must be mutable.
        List<LabelItem> items = this.cityDao.findByParentCode(provinceId);
        // Provinces in specialCityIds get their cities only. Any other province, say id 5, gets a
        // first entry labelled "全部" whose priority and value are both 5.
        if (!specialCityIds.contains(provinceId)) {
            LabelItem allOptionItem = new LabelItem();
            allOptionItem.setPriority(Integer.valueOf(provinceId));
            allOptionItem.setValue(provinceId);
            allOptionItem.setLabel("全部");
            items.add(0, allOptionItem);
        }
        return items;

    }

    public List<LabelItem> getCitiesByProvinceName(String provinceName) {
        NamedValue province = this.provinceDao.findByName(provinceName);
        // Returns null for an unknown province name, while getCitiesOfProvince returns whatever
        // the DAO gives for an unknown code.
        if (province == null) {
            return null;
        } else {
            // The province's rank is used as the parent code of its cities.
            return this.getCitiesOfProvince(province.getRank());
        }
    }

    public void initGeoDb() {
        // Once the preference flag is set, no asset is read again.
        if (AppPrefs.isGeoInit()) {
            Log.d("GeoDBManager", "geo db has been inited");
            return;
        }

        Log.d("GeoDBManager", "geo db has not been inited");

        Context context = App.getInstance().getApplicationContext();
        InputStream is = null;
        try {

            is = context.getAssets().open("province.txt");
            InputStreamReader inputStreamReader = null;
            inputStreamReader = new InputStreamReader(is, "UTF-8");
            BufferedReader br = new BufferedReader(inputStreamReader);
            String line;
            String[] wowa;
            List<NamedValue> items = new ArrayList<NamedValue>();
            while ((line = br.readLine()) != null) {
                line = line.trim();
                wowa = line.split(" ");
                NamedValue provinceItem = new NamedValue();

                provinceItem.setRank(Integer.valueOf(wowa[0]));
                provinceItem.setName(wowa[1]);
                items.add(provinceItem);
                // Sorting after every added line still leaves the list in descending collator
                // order by name when the loop ends.
                Collections.sort(items, new ProvinceComparator(this));
            }
            provinceDao.insertAll(items);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeStreams(is, null, true, false);
        }

        // Runs even if the province load threw, because that exception is caught and printed
        // above.
        this.loadZhixiaCities();
        this.loadCities();
        // The flag is set even when a load failed, so a failed load is not retried on later calls.
        AppPrefs.markGeoInit();
    }

    public List<NamedValue> getAllProvinces() {
        return this.provinceDao.findAll();
    }

    public List<LabelItem> getCitiesOfProvince(int parent_code) {
        return this.cityDao.findByParentCode(parent_code);
    }

    public NamedValue getProvinceById(int provinceId) {
        NamedValue item = this.provinceDao.findByCode(provinceId);
        return item;
    }

    /**
     * Uses Chinese collation rules, which decide the sort order of the province and city names
     * read from the assets.
     */
    Collator collator = Collator.getInstance(Locale.CHINA);

}

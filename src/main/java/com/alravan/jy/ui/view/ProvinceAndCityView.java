/*
 * Two linked spinners, province and city, backed by GeoDBManager. onFinishInflate fills the
 * province spinner. The code relies on a province selection, whether the user's or one made
 * through setSelection, reaching onItemSelected, which reloads the city list and picks a target
 * city if one was recorded. enableLocationMode and enableAlternateMode preselect a province from
 * the last location, and setCityCode does so from a numeric code. The mode flags, cityName and
 * cityCode carry that target over to the callback.
 */
package com.alravan.jy.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsAdapterView.OnItemSelectedListener;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.data.LabelItem;
import com.alravan.jy.data.NamedValue;
import com.alravan.util.AppUtils;
import com.alravan.util.GeoDBManager;

import java.util.List;

/**
 * 省市选择Spinner
 */

public class ProvinceAndCityView extends LinearLayout implements
		OnItemSelectedListener {
	private GeoDBManager regionManager;
	private IcsSpinner 
		provinceSpinner,
		citySpinner;
	private List<NamedValue> provinces;
	private List<LabelItem> cities;
	public ProvinceAndCityView(Context context) {
		super(context);
	}
	
	public ProvinceAndCityView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ProvinceAndCityView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * A null or empty list makes the spinner INVISIBLE, and getSelectedCity then reports no city.
	 * The adapter shows each item's toString.
	 */
	private void populateSpinner(IcsSpinner s, List values) {
		if (values == null || values.size() == 0)
			s.setVisibility(View.INVISIBLE);
		else
			s.setVisibility(View.VISIBLE);
		
		s.setOnItemSelectedListener(this);
		ArrayAdapter adapter = new ArrayAdapter(getContext(),
				android.R.layout.simple_spinner_item, values);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(adapter);
	}
	
	private String 
		provinceName,
		cityName;
	
	private boolean useLocationMode, useAlternateCities;
	private int cityCode;
	/**
	 * Takes the province and city names from the last location when it is valid, otherwise uses
	 * Beijing. It then selects the province whose name matches exactly, or index 0 if none does.
	 * cityName is matched later, in onItemSelected.
	 */
	private void selectLocationDefaults() { 
		com.baidu.location.a location = App.getInstance().getLastLocation();
		if (location!=null && AppUtils.isLocationValid(location)) {
			provinceName = location.a.a;
			cityName = location.a.b;
		} else {
			provinceName = "北京市";
			cityName = "北京市";
		}
		// 都没取到的话，就给个北京
		if (TextUtils.isEmpty(provinceName) || TextUtils.isEmpty(cityName)) {
			provinceName = "北京市";
			cityName = "北京市";
		}
		int sel = 0;
		if (provinces != null && provinces.size() != 0 && !TextUtils.isEmpty(provinceName)) {
			for (int index = 0, count = provinces.size(); index < count; index++) {
				if (provinces.get(index).getName().equals(provinceName)) {
					sel = index;
					break;
				}
			}
		}
		provinceSpinner.setSelection(sel);
	}
	
	public final NamedValue getSelectedProvince() {
		return (NamedValue) provinceSpinner.getSelectedItem();
	}

	/**
	 * A zero code changes only useAlternateCities. A nonzero code turns off location mode and is
	 * kept for the city match.
	 */
	public final void setCityCode(int cityCode, boolean useAlternateCities) {
		this.useAlternateCities = useAlternateCities;
		
		if (cityCode != 0) {
			this.useLocationMode = false;
			// 将城市Code换成省Code，然后选中省份(选中省份点击事件会负责更新城市)
			this.cityCode = cityCode;
			// Clears the last four digits to get the province code, e.g. 110105 / 10000 = 11, then
			// × 10000 = 110000. An unmatched code selects the first province.
			cityCode /= 10000;
			cityCode *= 10000;
			int sel = 0;
			if (provinces != null && provinces.size() != 0 && cityCode != 0) {
				for (int index = 0, count = provinces.size(); index < count; index++) {
					if (provinces.get(index).getRank() == cityCode) {
						sel = index;
						break;
					}
				}
			}
			provinceSpinner.setSelection(sel);
		}
	}
	
	public final LabelItem getSelectedCity() {
		if (citySpinner.getVisibility() != View.VISIBLE)
			return null;
		
		return (LabelItem) citySpinner.getSelectedItem();
	}
	/**
	 * Falls back to the province's rank when no city is selected or the city spinner is hidden,
	 * and to 0 when there is no province either.
	 */
	public final int getSelectedCityCode() {
		LabelItem city = getSelectedCity();
		if (city != null) {
			return city.getPriority();
		} else {
			NamedValue province = getSelectedProvince();
			return province != null ? province.getRank() : 0;
		}
	}
	
	public final void enableLocationMode() {
		useLocationMode = true;
		useAlternateCities = false;
		selectLocationDefaults();
	}

	public final void enableAlternateMode() {
		useLocationMode = false;
		useAlternateCities = true;
		selectLocationDefaults();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		regionManager = GeoDBManager.getInstance();
		provinceSpinner = (IcsSpinner) findViewById(R.id.regProvinceView);
		citySpinner = (IcsSpinner) findViewById(R.id.regCityView);
		findViewById(R.id.regCityLabel);
		
		provinces = regionManager.getAllProvinces();
		populateSpinner(provinceSpinner, provinces);
	}

	@Override
	public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {
		NamedValue province;
		switch (parent.getId()) {
		case R.id.regProvinceView:
			// Location mode is used up by the first province selection, so later user picks do not
			// reapply cityName.
			boolean locating = useLocationMode;
			useLocationMode = false;
			province = (NamedValue) parent.getItemAtPosition(position);
			// Both lists are keyed by the province rank; useAlternateCities switches to
			// getCitiesWithAll.
			cities =  useAlternateCities ? 
					regionManager.getCitiesWithAll(province.getRank()) :
						regionManager.getCitiesOfProvince(province.getRank());
			
			populateSpinner(citySpinner, cities);
			
			// 在定位模式下(只有定位模式下使用cityName)
			if (locating && !TextUtils.isEmpty(cityName)) {
				int sel = 0;
				if (cities != null && cities.size() != 0) {
					for (int index = 0, count = cities.size(); index < count; index++) {
						if (cities.get(index).getLabel().equals(cityName)) {
							sel = index;
							break;
						}
					}
				}
				citySpinner.setSelection(sel);
			} else if (cityCode != 0 && citySpinner.getVisibility() == View.VISIBLE){
				int sel = 0;
				if (cities != null && cities.size() != 0) {
					for (int index = 0, count = cities.size(); index < count; index++) {
						if (cities.get(index).getPriority() == cityCode) {
							sel = index;
							break;
						}
					}
				}
				citySpinner.setSelection(sel);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(IcsAdapterView<?> parent) {
	}
}

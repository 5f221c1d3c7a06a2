/*
 * Bottom dialog with two linked wheels for picking a province and then one of its cities from the
 * AddressData tables. dialogM fills the province wheel, loads the first province's cities and
 * registers listeners. On any wheel change those listeners rewrite the public provinceAndCityName
 * and codeArray fields from the current indexes. The OK button notifies the listener with a null
 * payload and closes, so callers read the choice from those public fields.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.WheelView;
import com.raltavan.raltavan.model.ProvinceAndCity;
import com.raltavan.raltavan.ui.view.wheel.OnWheelChangedListener;
import com.raltavan.raltavan.ui.view.wheel.adapter.AbstractWheelTextAdapter;
import com.raltavan.raltavan.ui.view.wheel.adapter.ArrayWheelAdapter;
import com.raltavan.raltavan.util.AddressData;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class PWSelCity extends BaseBottomTitleAD {
	private OnEventListener onEventListener;

	private Context context;
	public ProvinceAndCity[] cityArray = new ProvinceAndCity[2];
	public List<ProvinceAndCity> list = new ArrayList<ProvinceAndCity>();
	/**
	 * provinces and cities are read with the same indexes as AddressData.P_ID and C_ID:
	 * provinces[i] and cities[i][j] go together with P_ID[i] and C_ID[i][j].
	 */
	private String provinces[] = AddressData.PROVINCES;
	private String cities[][] = AddressData.CITIES;
	/**
	 * Index 0 holds the province name and index 1 the city name; once the constructor runs they
	 * hold the first province and its first city.
	 */
	public String[] provinceAndCityName = new String[2];
	/**
	 * Codes for the same selection: the province code at index 0 and the city code at index 1.
	 */
	public int[] codeArray=new int[2];

	public PWSelCity(Context context) {
		super(context, R.layout.wheelcity_cities_layout);
		// dialogM builds its adapters from this field, so the field must be set before that call.
		this.context = context;
		setTitle("选择城市");
		this.dialogM(this.provinces);

		aq.id(R.id.btn_ok).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (onEventListener != null) {
					// No value is passed; the listener is expected to read provinceAndCityName and
					// codeArray.
					onEventListener.onEvent(v, null);
				}
				dismiss();
			}
		});

	}

	/**
	 * Stores the given list and then builds the same wheels and OK handler as the other
	 * constructor.
	 */
	public PWSelCity(Context context, List<ProvinceAndCity> list) {
		super(context, R.layout.wheelcity_cities_layout);
		this.list = list;
		this.context = context;
		setTitle("选择城市");
		this.dialogM(this.provinces);
		aq.id(R.id.btn_ok).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onEventListener != null) {
					onEventListener.onEvent(v, null);
				}
				dismiss();
			}
		});
	}

	public PWSelCity setOnEventListener(OnEventListener onEventListener) {
		this.onEventListener = onEventListener;
		return this;
	}

	private void dialogM(String provinceAndCityArray[]) {

		final WheelView country = (WheelView) aq.id(R.id.wheelcity_country).getView();
		country.setVisibleItems(6);
		ArrayWheelAdapter<String> pro = new ArrayWheelAdapter<>(context,
				provinceAndCityArray);
		pro.setTextSize(18);
		country.setViewAdapter(pro);

		final WheelView city = (WheelView) aq.id(R.id.wheelcity_city).getView();
		city.setVisibleItems(6);
		// updateCities must run first, because it resets the city wheel to index 0 and keeps
		// cities[p][city index] in range. For example, if city 10 was selected and the new
		// province has only 3 cities, reading before the reset would index past the end.
		country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities(city, cities, newValue);
				provinceAndCityName[0] = provinces[country.getCurrentItem()];
				provinceAndCityName[1] = cities[country.getCurrentItem()][city
						.getCurrentItem()];
				codeArray[0]=AddressData.P_ID[country.getCurrentItem()];
				codeArray[1]=AddressData.C_ID[country.getCurrentItem()][city.getCurrentItem()];
			}
		});

		city.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				provinceAndCityName[0] = provinces[country.getCurrentItem()];
				provinceAndCityName[1] = cities[country.getCurrentItem()][city
						.getCurrentItem()];
				codeArray[0]=AddressData.P_ID[country.getCurrentItem()];
				codeArray[1]=AddressData.C_ID[country.getCurrentItem()][city.getCurrentItem()];

			}
		});

		// No province change has run yet, so the city wheel is filled here with the first
		// province's cities. The fields are then seeded so that pressing OK before any scroll
		// still reports the first province and city.
		country.setCurrentItem(0);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				context, cities[0]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
		provinceAndCityName[0] = provinces[country.getCurrentItem()];
		provinceAndCityName[1] = cities[country.getCurrentItem()][city
				.getCurrentItem()];
		codeArray[0]=AddressData.P_ID[country.getCurrentItem()];
		codeArray[1]=AddressData.C_ID[country.getCurrentItem()][city.getCurrentItem()];

	}

	/**
	 * Updates the city wheel
	 */
	public void updateCities(WheelView city, String cities[][], int index) {
		// The adapter is built from the field this.cities at the given province index, and the
		// city wheel then returns to its first entry.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				context, this.cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}

	/**
	 * Adapter for provinces
	 */

	private class CountryAdapter extends AbstractWheelTextAdapter {
		// Province names
		private String[] provinceArray = new String[0];

		protected CountryAdapter(Context context) {
			super(context, R.layout.wheelcity_province_layout, 0);

			setItemTextResource(R.id.wheelcity_country_name);
		}

		public void setData(String province[]) {
			this.provinceArray = province;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			// Until setData is called the array is empty, so the count is 0.
			return provinceArray.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// There is no bounds check, so index must stay below the count from getItemsCount.
			return provinceArray[index];
		}
	}

}

/*
 * Binds a list of CityModel entries to rows that each show a city's name. Each new row is a
 * RelativeLayout into which the given layout resource is inflated. A recycled row is reused as is,
 * and only its cityName label is filled again.
 */
package com.calrivel.hourroom.view.uc;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrivel.hourroom.R;
import com.calrivel.hourroom.model.CityModel;

import java.util.List;

/**
 * 字典数据适配器
 * 
 */
public class DictAdapter extends ArrayAdapter<CityModel> {
	/**
	 * Layout resource inflated into each new row; the same id is also passed to ArrayAdapter as
	 * its text view resource.
	 */
	private int resource;

	public DictAdapter(Context context, int textViewResourceId,
			List<CityModel> objects) {
		super(context, textViewResourceId, objects);
		resource = textViewResourceId;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CityModel dict = getItem(position);

		RelativeLayout lay;

		if (convertView == null) {
			lay = new RelativeLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;

			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(inflater);

			vi.inflate(resource, lay, true);

			Log.d("Adapter", "convertView is null now");
		} else {
			// The cast holds because every row this adapter creates is the RelativeLayout wrapper
			// built in the other branch.
			lay = (RelativeLayout) convertView;

			Log.d("Adapter", "convertView is not null now");
		}

		TextView lab = (TextView) lay.findViewById(R.id.cityName);
		lab.setText(dict.cityName);

		return lay;
	}
}

/*
 * Shows a searchable list of country locales, with the area code passed in the bundle marked as
 * selected. Each change to the search text filters all locales, by a substring of the display name
 * or a prefix of its translated name. The result is sorted by translated country name and given to
 * the adapter. The text watcher is removed again in onDestroyView.
 */
package com.renvenix.x431pro.activity.mine.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.widget.ClearEditText;

import app.core.common.util.locale.LocaleUtils;
import core.common.module.activity.ui.adapter.CountryAdapter;
import app.util.StringUtils;
import core.common.module.widget.country.CountryNameTranslator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryLocalFragment extends BaseFragment implements View.OnClickListener  {

	public RecyclerView countryList;
	public ClearEditText searchEdit;
	public List<Locale> allLocales;
	public String areaCode;
	public CountryAdapter countryAdapter;
	public CountryNameTranslator countryTranslator;

	@Override
	public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_arealist_local, container,false);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(R.string.mine_tv_country);
		// "area_code" is optional; without it no country is preselected.
		Bundle bundle = getBundle();
		if(bundle != null){
			if(bundle.containsKey("area_code")) {
				areaCode = bundle.getString("area_code");
			}
		}
		// Loaded before initViews because its filterLocales("") call reads this list.
		allLocales = LocaleUtils.getCountryLocales();
		initViews();
	}

	public final void initViews(){
		resetTitleRightMenu(new int[]{R.drawable.select_right_top_btn_home});
		countryTranslator=CountryNameTranslator.getInstance();
		searchEdit = mContentView.findViewById(R.id.edit_search);
		searchEdit.addTextChangedListener(searchWatcher);
		countryList=mContentView.findViewById(R.id.rl_area);
		LinearLayoutManager manager = new LinearLayoutManager(mContext);
		countryList.setLayoutManager(manager);
		countryAdapter=new CountryAdapter(mContext,null);
		countryAdapter.setSelectedCode(areaCode);
		countryList.setAdapter(countryAdapter);
		// An empty filter shows every locale.
		filterLocales("");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_cancel:
				StringUtils.hideSoftInput(getActivity());
				// Clearing the text fires the watcher, which restores the full list.
				searchEdit.setText("");
				break;
			default:
				break;
		}
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (searchEdit != null && searchWatcher != null) {
			searchEdit.removeTextChangedListener(searchWatcher);
		}
	}

	/**
	 * The text is lowercased before filtering; a null text counts as empty.
	 */
	public TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			filterLocales(s == null ? "" : s.toString().toLowerCase());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * After trimming, an empty query uses allLocales itself, so sortLocales reorders the shared
	 * list in place. Otherwise a locale is kept if its display name contains the query anywhere,
	 * or else if its translated name starts with it. Example: "fr" keeps every name containing
	 * "fr", but a translated name only when it begins with "fr".
	 */
	public final void filterLocales(String cs) {
		cs = cs.trim();
		List<Locale> temp=new ArrayList<>();
		if (TextUtils.isEmpty(cs)) {
			temp = allLocales;
		} else {
			temp.clear();
			for (Locale sc : allLocales) {
				String name=sc.getDisplayName();
				// 匹配显示名称
				if (name.toLowerCase().indexOf(cs.toLowerCase()) != -1) {
					temp.add(sc);
				} else {
					// 匹配当前语言下的搜索
					String curName=countryTranslator.translate(name);
					if (curName.toLowerCase().startsWith(cs.toLowerCase())) {
						temp.add(sc);
					}
				}
			}
		}
		sortLocales(temp);
		if (countryAdapter != null) {
			countryAdapter.setData(temp);
		}
	}
	/**
	 * Locales whose display country or its translation is empty go first. The rest are ordered by
	 * their lowercased translated country names, so "Austria" comes before "brazil".
	 */
	public final void sortLocales(List<Locale> locales){
		Collections.sort(locales, new Comparator<Locale>() {
			@Override
			public int compare(Locale lhs, Locale rhs) {
				String lhsStr=lhs.getDisplayCountry();
				String rhsStr=rhs.getDisplayCountry();
				boolean lhsInvalid = TextUtils.isEmpty(lhsStr) || TextUtils.isEmpty(countryTranslator.translate(lhsStr));
				boolean rhsInvalid = TextUtils.isEmpty(rhsStr) || TextUtils.isEmpty(countryTranslator.translate(rhsStr));
				if(lhsInvalid && rhsInvalid){
					return 0;
				}
				if(lhsInvalid){
					return -1;
				}
				if(rhsInvalid){
					return 1;
				}
				return countryTranslator.translate(lhsStr).toLowerCase().compareTo(countryTranslator.translate(rhsStr).toLowerCase());
			}
		});
	}

}

/*
 * Shows the stored search history as a list and the server's hot search words as a tag cloud, and
 * passes a tap on either to OnSearchHistoryListener as a keyword. History is read through
 * Utils.readSearchHistory when the view is built or refreshList runs. A clear_cache_iv tap wipes
 * the preference_search store, and the adapter's delete callback saves the shortened list. Hot
 * words are requested on each view creation; showLoading runs before the request and hideLoading
 * in both callbacks. The history section stays visible only while the list has entries.
 */
package cn.bramevan.bramevan.ui.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.SearchHotWordAdapter;
import cn.bramevan.bramevan.adapter.SearchTagAdapter;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCallback;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.SearchTagModel;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.TagCloudLayout;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;

import com.quavanex.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchTagFragment extends BaseFragment implements View.OnClickListener, SearchTagAdapter.Callback {


	private ListView search_history_lv;
	private CustomTextView clear_cache_iv;
	private SearchTagAdapter adapter;
	private List<String> searchHistory;
	private LinearLayout searchHistoryLy, history_view, nosearch_layout;
	private TagCloudLayout searchHot;
	private SearchHotWordAdapter searchHotWordAdapter;
	private List<SearchTagModel> listHotWord;
	/**
	 * Must be set before the user taps a row or tag, since both click handlers call it without a
	 * null check.
	 */
	private OnSearchHistoryListener onSearchHistoryListener;

	public static SearchTagFragment newInstance() {
		SearchTagFragment fragment = new SearchTagFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_history, container, false);
		// Views are looked up first because the hot-word callbacks write to history_view,
		// nosearch_layout and searchHot.
		initWidget(view);
		requestHot();
		return view;
	}

	protected void initWidget(View parentView) {
		search_history_lv = (ListView) parentView.findViewById(R.id.search_history_lv);
		clear_cache_iv = (CustomTextView) parentView.findViewById(R.id.clear_cache_iv);
		search_history_lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		searchHistoryLy = (LinearLayout) parentView.findViewById(R.id.searchHistoryLy);
		history_view = (LinearLayout) parentView.findViewById(R.id.history_view);
		nosearch_layout = (LinearLayout) parentView.findViewById(R.id.nosearch_layout);
		searchHot = (TagCloudLayout) parentView.findViewById(R.id.searchHot);
		clear_cache_iv.setOnClickListener(this);
		searchHot.setItemClickListener(new TagCloudLayout.TagItemClickListener() {

			@Override
			public void itemClick(int position) {
				// position indexes listHotWord, the same list the tag adapter was last given.
				onSearchHistoryListener.searchHotWord(listHotWord.get(position).getName());
			}
		});
		initListView();
		// Returning false leaves scrolling and item clicks to the list; the touch only hides the
		// keyboard.
		search_history_lv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Utils.hideKeyboard(getActivity());
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.clear_cache_iv:
				// The stored history is wiped first, then the in-memory list is emptied and the
				// adapter told to redraw.
				PreferenceHelper.clean(context, "preference_search");
				searchHistory.clear();
				adapter.notifyDataSetChanged();
				searchHistoryLy.setVisibility(View.GONE);
				break;

		}
	}

	private void initListView() {
		// The adapter is created once and kept across view recreations; a later call hands it the
		// newly read list instead.
		searchHistory = Utils.readSearchHistory(getActivity());
		if (adapter == null) {
			adapter = new SearchTagAdapter(getActivity(), searchHistory, this);
		} else {
			adapter.notifyDataSetChanged(searchHistory);
		}
		search_history_lv.setAdapter(adapter);
		search_history_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Utils.hideKeyboard(getActivity());
				// The row's id, cast to int, indexes searchHistory, so SearchTagAdapter's item ids
				// must match list positions.
				onSearchHistoryListener.searchHistory(searchHistory.get((int) id));
			}
		});
		updateHistory();
	}

	/**
	 * Does nothing before initListView has built the adapter. With no stored entries only the
	 * section is hidden, and the adapter keeps its previous list.
	 */
	public void refreshList() {
		if (adapter != null) {
			searchHistory = Utils.readSearchHistory(getActivity());
			if (searchHistory != null && !"".equals(searchHistory) && searchHistory.size() != 0) {
				searchHistoryLy.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged(searchHistory);
			} else {
				searchHistoryLy.setVisibility(View.GONE);
			}
		}
	}

	private void updateHistory() {
		if (searchHistory != null && !"".equals(searchHistory) && searchHistory.size() != 0) {
			searchHistoryLy.setVisibility(View.VISIBLE);
		} else {
			searchHistoryLy.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs from onCreateView, so each new view issues one request for hot words with source 1.
	 */
	private void requestHot() {
		showLoading();
		HttpEngine.get("/searchRecord/getTags.htm")
				.addParam("source", 1)
				// 以当前页面作为请求标签
				.setTag(this)
				.execute(new IHttpBusinessDataCallback<ResponseModel<ArrayList<SearchTagModel>>>() {
					@Override
					public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<ArrayList<SearchTagModel>>> responseData) {
						hideLoading();

						ResponseModel<ArrayList<SearchTagModel>> data = responseData.businessData();

						// When Utils.isListNull reports the entity as missing, the hot-word
						// section is hidden and the empty layout shown instead.
						listHotWord = data.getEntity();
						if (!Utils.isListNull(listHotWord)) {
							history_view.setVisibility(View.VISIBLE);
							nosearch_layout.setVisibility(View.GONE);
							if (null == searchHotWordAdapter) {
								searchHotWordAdapter = new SearchHotWordAdapter(getActivity(), listHotWord);
								searchHot.setAdapter(searchHotWordAdapter);
							} else {
								// Later responses reuse the adapter and attach it to the current
								// searchHot, which may be a recreated view.
								searchHotWordAdapter.notifyDataSetChanged(listHotWord);
								searchHot.setAdapter(searchHotWordAdapter);
							}
						} else {
							history_view.setVisibility(View.GONE);
							nosearch_layout.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onFailure(int httpStatusCode, String errorMsg) {
						Trace.e("kestrel", httpStatusCode + "  onFailure:" + errorMsg);
						hideLoading();
						// Hot words already loaded stay on screen after a failure; the empty
						// layout appears only when none have been loaded.
						if (Utils.isListNull(listHotWord)) {
							history_view.setVisibility(View.GONE);
							nosearch_layout.setVisibility(View.VISIBLE);
						}
					}


				});
	}

	/**
	 * Removes by position, saves what remains and updates the view; for example deleting position
	 * 1 of three entries stores two, and deleting the last entry hides the section.
	 */
	@Override
	public void deleteClick(int psition) {
		Utils.hideKeyboard(getActivity());
		Trace.i("deleteClick", "---------" + psition);
		searchHistory.remove(psition);
		Utils.deleteSingleSearchHistory(getActivity(), searchHistory);
		adapter.notifyDataSetChanged(searchHistory);
		updateHistory();
	}


	public void setOnSearchHistoryListener(OnSearchHistoryListener onSearchHistoryListener) {
		this.onSearchHistoryListener = onSearchHistoryListener;
	}

	/**
	 * searchHistory receives a tapped history entry, searchHotWord the name of a tapped hot-word
	 * tag.
	 */
	public interface OnSearchHistoryListener {
		void searchHistory(String keyword);

		void searchHotWord(String keyword);
	}

}

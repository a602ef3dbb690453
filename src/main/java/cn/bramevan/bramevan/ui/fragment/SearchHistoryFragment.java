/*
 * Lists saved search keywords read through Utils.readSearchHistory and reports a tapped keyword to
 * the OnSearchHistoryListener set by the host. A footer button clears the "preference_search"
 * preferences and the in-memory list, then swaps in the empty-state layout. refreshList re-reads
 * the stored history so the host can update the list after a new search; it does nothing before
 * onCreateView has built the adapter.
 */
package cn.bramevan.bramevan.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.adapter.SearchHistoryAdapter;
import cn.bramevan.bramevan.util.Utils;

import com.quavanex.utils.PreferenceHelper;

import java.util.List;

public class SearchHistoryFragment extends BaseFragment implements View.OnClickListener {

    private ListView search_history_lv;
    private OnSearchHistoryListener onSearchHistoryListener;
    private List<String> searchHistory;
    private Button clear_history_btn;
    private SearchHistoryAdapter adapter;
    private LinearLayout history_view;
    private LinearLayout nosearch_layout;

    public static SearchHistoryFragment newInstance() {
        SearchHistoryFragment fragment = new SearchHistoryFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_history, container, false);
        initWidget(view);
        return view;
    }

    protected void initWidget(View parentView) {
        // 清除搜索历史记录
        View footerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.clear_search_history_bottom, null);

        clear_history_btn = (Button) footerView.findViewById(R.id.clear_history_btn);
        clear_history_btn.setOnClickListener(this);

        search_history_lv = (ListView) parentView.findViewById(R.id.search_history_lv);
        search_history_lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Passing false makes the footer row unselectable, so tapping it never reaches the item
        // click listener; only its button reacts.
        search_history_lv.addFooterView(footerView, null, false);
        history_view = (LinearLayout) parentView.findViewById(R.id.history_view);
        nosearch_layout = (LinearLayout) parentView.findViewById(R.id.nosearch_layout);

        initListView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_history_btn: // 清除历史记录
                // Clears the stored history first, then the in-memory list the adapter shares, so
                // the list and storage agree.
                PreferenceHelper.clean(context,"preference_search");
                searchHistory.clear();
                adapter.notifyDataSetChanged();
                history_view.setVisibility(View.GONE);
                nosearch_layout.setVisibility(View.VISIBLE);

                break;

            default:
                break;
        }

    }

    /**
     * 初始化历史记录
     */
    private void initListView() {
        searchHistory = Utils.readSearchHistory(getActivity());
        // The adapter is built once and is otherwise handed the newly read list; setAdapter is
        // called in both cases.
        if (adapter == null) {
            adapter = new SearchHistoryAdapter(getActivity(), searchHistory);
        } else {
            adapter.notifyDataSetChanged(searchHistory);
        }

        search_history_lv.setAdapter(adapter);
        search_history_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // 点击历史记录，直接发出搜索请求
                Utils.hideKeyboard(getActivity());
                // The adapter's row id is used as the index into searchHistory. The host must call
                // setOnSearchHistoryListener before any row can be tapped, since this call has no
                // null check.
                onSearchHistoryListener.searchHistory(searchHistory.get((int) id));
            }

        });

        // 有搜索历史记录，显示搜索历史记录，反之隐藏
        if (searchHistory == null || "".equals(searchHistory) || searchHistory.size() == 0) {
            // Only history_view is toggled here. nosearch_layout keeps its layout default until
            // refreshList or the clear button sets it.
            history_view.setVisibility(View.GONE);
        } else {
            history_view.setVisibility(View.VISIBLE);
        }
    }

    public void refreshList() {
        // A null adapter means initWidget has not run yet, so there are no views to update.
        if (adapter == null) {
            return;
        }
        searchHistory = Utils.readSearchHistory(getActivity());
        if (searchHistory == null || "".equals(searchHistory) || searchHistory.size() == 0) {
            history_view.setVisibility(View.GONE);
            nosearch_layout.setVisibility(View.VISIBLE);
        } else {
            history_view.setVisibility(View.VISIBLE);
            nosearch_layout.setVisibility(View.GONE);
            // The adapter gets the new list only when it is non-empty. When the list is empty, the
            // old rows stay in the adapter but their container is hidden.
            adapter.notifyDataSetChanged(searchHistory);

        }

    }

    public interface OnSearchHistoryListener {
        void searchHistory(String keyword);
    }

    public void setOnSearchHistoryListener(OnSearchHistoryListener onSearchHistoryListener) {
        this.onSearchHistoryListener = onSearchHistoryListener;

    }
}

/*
 * Fetches hot search keywords once, when the view is created, and feeds them into a KeywordsFlow
 * view in shuffled order. The text of a tapped keyword is passed to the OnSearchHotListener that
 * the host sets. A failed request leaves the flow empty.
 */
package cn.bramevan.bramevan.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.bean.HotWord;
import cn.bramevan.bramevan.bean.Result;
import cn.bramevan.bramevan.network.HttpRequest;
import cn.bramevan.bramevan.ui.view.KeywordsFlow;
import cn.bramevan.bramevan.util.Analytical;
import cn.bramevan.bramevan.util.Trace;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchHotWordFragment extends BaseFragment {
    private OnSearchHotListener onSearchHotListener;
    private KeywordsFlow shKeywordsFlow;

    public static SearchHotWordFragment newInstance() {
        SearchHotWordFragment fragment = new SearchHotWordFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_hot_word, container, false);
        initWidget(view);
        // The request starts only after initWidget has bound shKeywordsFlow, so the success
        // callback can use it.
        requestHot();

        return view;
    }

    protected void initWidget(View parentView) {
        shKeywordsFlow = (KeywordsFlow) parentView.findViewById(R.id.sh_keywordsFlow);
    }

    public void setOnSearchHotListener(OnSearchHotListener onSearchHotListener) {
        this.onSearchHotListener = onSearchHotListener;
    }

    /**
     * 请求热门搜索词并随机显示
     */
    private void requestHot() {
        HttpRequest.get(getActivity(), "/hotkeywords/", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Trace.i("tester", "hot word:" + responseString);
                Result<HotWord> result = Analytical.parseResult(responseString, HotWord.class);
                // The flow is filled only when the parsed result has a non-null list.
                if (!"".equals(result.list) && result.list != null) {
                    List<Integer> fontsize = new ArrayList<Integer>();
                    // Animation duration for the flow, in milliseconds.
                    shKeywordsFlow.setDuration(600l);
                    shKeywordsFlow.setOnItemClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the clicked word's text on. The host must set
                            // onSearchHotListener before a word can be tapped, as there is no null
                            // check.
                            onSearchHotListener.searchHot(((TextView) v).getText().toString());
                        }
                    });
                    // Shuffling reorders result.list in place, so each load feeds the words in a
                    // different random order.
                    Collections.shuffle(result.list);
                    for (HotWord hotWord : result.list) {
                        shKeywordsFlow.feedKeyword(hotWord);
                    }

                    shKeywordsFlow.getFontSize(fontsize);
                    // Called only after every keyword has been fed and getFontSize has run on the
                    // empty list.
                    shKeywordsFlow.go2Show(1);
                }
            }
        });
    }

    public interface OnSearchHotListener {
        void searchHot(String keyword);
    }
}

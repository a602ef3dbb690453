/*
 * Shows the album results of a search, read as JSON from TCache under "search_result_data", with a
 * count line above the list. The fragment registers on EventBus when its view is created and
 * unregisters when the view is destroyed; each SearchAlbumEvent re-runs initAlbumData on the main
 * thread. initAlbumData parses and redisplays only when the cached JSON or the application's
 * searchConent differs from what was last shown. A tap opens PayAlbumActivity for the tapped
 * album, marked pay or free by album type.
 */
package cn.bramevan.bramevan.ui.fragment.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.AlbumInSearchAdapter;
import cn.bramevan.bramevan.network.response.dto.AlbumModel;
import cn.bramevan.bramevan.network.response.dto.SearchModel;
import cn.bramevan.bramevan.network.response.dto.analysis.SearchResponseModel;
import cn.bramevan.bramevan.transaction.event.SearchAlbumEvent;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumActivity;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchAlbumFragment extends BaseFragment {


    /**
     * Replaced by each parsed result list; the same list is handed to the adapter, so click
     * lookups and displayed rows share one list.
     */
    private List<AlbumModel> albums= new ArrayList<>();
    @Bind(R.id.numTv)
    TextView numTv;
    @Bind(R.id.albumLv)
    ListView albumLv;

    /**
     * search and albumJson hold the last rendered query and JSON; they are compared with != , so a
     * different String object with equal text still counts as new.
     */
    private String search;
    private String albumJson;
    private AlbumInSearchAdapter adapter;

    public static SearchAlbumFragment newInstance( int type) {
        SearchAlbumFragment f = new SearchAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_album_result, container,
                false);
        ButterKnife.bind(this, view);
        // Registration happens after binding, so an event delivered at once finds albumLv and
        // numTv set.
        EventBus.getDefault().register(this);
        initWidget();
        return view;
    }


    protected void initWidget() {
        albumLv.setOnItemClickListener(searchesListener);
        albumLv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        albumLv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the list still scroll and handle clicks after hiding the
                // keyboard.
                Utils.hideKeyboard(getActivity());
                return false;
            }
        });

        initAlbumData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initAlbumData() {
        Trace.e("yuri_pay","initAlbumData");
        // Skips all work when the view is not bound.
        if(albumLv!=null){
            // A recreated view gets back the adapter that outlived the old one.
            if (adapter != null && albumLv.getAdapter() != adapter) {
                albumLv.setAdapter(adapter);
            }
            String json = TCache.getInstance().get("search_result_data");
            // Parses only for non-empty cached JSON that differs from what was last shown, by
            // reference, in JSON or query.
            if(!TextUtils.isEmpty(json)&&(albumJson!=json||search!=((AppApplication)getActivity().getApplicationContext()).searchConent)) {
                albumJson = json;
                search = ((AppApplication) getActivity().getApplicationContext()).searchConent;
                SearchResponseModel<SearchModel> responseModel = JSON.parseObject(json,
                        new TypeReference<SearchResponseModel<SearchModel>>() {
                        });
                // When the response has no data, albums keeps its previous list and the count
                // shows that list's size.
                if(responseModel.getData()!=null)
                 albums = responseModel.getData().getList_album();
                numTv.setText("已为您找到" + albums.size() + "张相关专辑");
                if (adapter == null) {
                    adapter = new AlbumInSearchAdapter(getActivity(), albums, search);
                    albumLv.setAdapter(adapter);
                } else {
                    // The existing adapter receives the new list and query instead of being
                    // rebuilt.
                    adapter.notifyDataSetChanged(albums, search);
                }
            }
        }
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread, so the views
     * can be updated directly.
     */
    public void onEventMainThread(SearchAlbumEvent event) {
        initAlbumData();
    }

    private AdapterView.OnItemClickListener searchesListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                long id)
        {
            Trace.e("AdapterView","---------------long"+id);
            // The row id indexes albums, the same list the adapter was last given.
            StatisticsHelper.onClickEvent(3, albums.get((int)id).getId(), 1, 0L);
            Bundle bundle = new Bundle();
            bundle.putString("albumid",""+albums.get((int)id).getId());
            // Album type 10 is opened as "pay"; every other type is opened as "free".
            if(albums.get((int)id).getAlbumType()==10) {
                bundle.putString("ispay", "pay");
            }else{
                bundle.putString("ispay", "free");
            }
            showActivity(getActivity(), PayAlbumActivity.class, bundle);
        }
    };


}

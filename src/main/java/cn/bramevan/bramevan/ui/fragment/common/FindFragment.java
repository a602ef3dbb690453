/*
 * Inflates the find screen, binds its views and shows a toast when no network is available while
 * the widgets are set up. initWidget runs from onCreateView, so the control area has its click
 * listener before the view is returned. Tapping that control records a statistics event and then
 * takes one of two paths. If the external watch package is reported present, it launches that
 * package's launcher activity by explicit component. Otherwise it opens WebActivity on a fixed
 * page, passing a serializable WebViewDataModel in a Bundle under the "bean" key.
 */
package cn.bramevan.bramevan.ui.fragment.common;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.response.dto.BannerModel;
import cn.bramevan.bramevan.network.response.dto.viewmodel.WebViewDataModel;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.activities.common.WebActivity;
import cn.bramevan.bramevan.ui.view.RatioLayout;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import java.util.List;

public class FindFragment extends BaseFragment implements View.OnClickListener {
    private BaseActivity baseActivity;
    private List<BannerModel> banners;
    private FrameLayout bannerLayout;
    private RatioLayout bannerView;
    private ImageView bannerIv;
    private RelativeLayout bramevan_control;

    public static FindFragment newInstance() {
		FindFragment fragment = new FindFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is cloned with the fragment's context field, so the inflated views take
        // that context's theme rather than the container's inflater context.
        View view = inflater.cloneInContext(context).inflate(R.layout.fragment_find, container, false);
        initWidget(view);

        return view;
    }

    protected void initWidget(View parentView) {
        // The control area is the only view here given a click listener, so it is the only id
        // onClick has to handle.
        bramevan_control = (RelativeLayout) parentView.findViewById(R.id.bramevan_control);
        bramevan_control.setOnClickListener(this);
        bannerLayout = (FrameLayout)parentView.findViewById(R.id.banner_layout);
        bannerView = (RatioLayout)parentView.findViewById(R.id.bannerView);
        bannerIv = (ImageView)parentView.findViewById(R.id.bannerIv);
        // The cast throws ClassCastException if the host activity is not a BaseActivity, so this
        // fragment can only live in such activities.
        baseActivity = (BaseActivity)getActivity();
        // The check only warns the user; execution still goes on to the banner request below.
        if (!Utils.isNetworkAvailable(getActivity())) {
            UBToast.show("呜~网络失联中!");
        }
        requestBanner();
    }

    private void requestBanner(){
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bramevan_control:
                StatisticsHelper.event(context,"ubbie_watch");
                // The branch depends on the external package being installed; if it is absent, the
                // web page fallback runs instead.
                if (Utils.isAvilible(getActivity(),"com.watchyoubi.www")){
                    Intent intent=new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // The explicit ComponentName targets one activity class inside the external
                    // package, so launching breaks if that package renames the activity.
                    ComponentName cn=new ComponentName("com.watchyoubi.www","com.watchyoubi.www.act.IFlyTek_Appstart");
                    intent.setComponent(cn);
                    // FLAG_ACTIVITY_NEW_TASK starts the external app in its own task, and
                    // RESET_TASK_IF_NEEDED brings that task to its launch state, as a home-screen
                    // tap would.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intent);
                }else{
                    WebViewDataModel model = WebViewDataModel.Builder.build("优彼电话手表","http://www.kidsapp.example/watch.html",null);
                    Bundle bundle = new Bundle();
                    // "bean" is the same key KnowledgeFragment uses for WebActivity extras, so any
                    // change to the key must be made in every launcher.
                    bundle.putSerializable("bean",model);
                    showActivity(getActivity(),WebActivity.class,bundle);
                }

                break;
        }
    }
}

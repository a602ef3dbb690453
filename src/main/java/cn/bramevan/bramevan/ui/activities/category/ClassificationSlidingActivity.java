/*
 * Shows a tabbed, swipeable set of category pages whose tabs come from one of four sources, chosen
 * by the pageTag extra. "edu" uses a label list passed in the intent, as does "read" when that
 * list is present. Otherwise "read" calls the article category endpoint, "type" uses the program
 * list from ProgramServer, and "age" computes six age ranges locally. Every source ends in
 * setChangelView, which after a short delay stores the labels, builds one fragment per label,
 * attaches the pager adapter and styles the tab indicator. curentLabelType is shared between these
 * steps and the adapter, which reads the page count and tab titles from it.
 */
package cn.bramevan.bramevan.ui.activities.category;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.FragmentPagerAdapter;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.ProgramServer;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCallback;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.ChildArticleCategoryTagModel;
import cn.bramevan.bramevan.network.response.dto.LabelContentType;
import cn.bramevan.bramevan.network.response.dto.ProgramModel;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.activities.knowledge.KnowledgeFilterActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.FragmentViewPager;
import cn.bramevan.bramevan.util.TabPageIndicator;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ClassificationSlidingActivity extends BaseActivity implements
		View.OnClickListener {

	private TabPageIndicator indicator;
	private FragmentViewPager mViewPager;
	private ClassificationSlidingActivity mContext;

	/** 当前栏目列表 */
	private ArrayList<LabelContentType> curentLabelType = new ArrayList<LabelContentType>();
	public List<Fragment> fragments;// Tab页面列表
	String showViewPage = "";// "read", "edu", "type", "age"

	private String ageId = "3";// 选择的年龄段

	private String ctgId = "";// 父母必读选择的文化

	private int currentPage = 0;// 当前页面位置
	private int offset = 0;// 动画图片偏移量
	private TypePageFragment v_fragment;

	private int scrollViewWidth = 0;// 滚动条宽度

	private String showViewtype;
	/**
	 * The indicator receives this handler in setTabPagerIndicator, so fragments is already built
	 * when its messages arrive. Message 1 sets the dismiss tag on every page, but only in the
	 * modes whose pages are all TypePageFragment; in "read" mode the pages are
	 * ParentsReadPageFragment and the cast would throw.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (showViewPage.equals("type") || showViewPage.equals("age")
						|| showViewPage.equals("edu")) {
					for (int i = 0; i < fragments.size(); i++) {
						TypePageFragment v_fragment = (TypePageFragment) fragments
								.get(i);
						v_fragment.setDismissTag(true);
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classification_sliding);

		// pageTag must be present, since initView and onResume call equals on it directly. A
		// non-empty pagetype locks the pager and keeps 专家课堂 among the program tabs. page is the
		// tab to open on, counted from 0.
		showViewPage = this.getIntent().getStringExtra("pageTag");
		showViewtype = this.getIntent().getStringExtra("pagetype");
		currentPage = this.getIntent().getIntExtra("page", 0);
		Trace.d("--------", "-----------------getData" + currentPage);
		this.setTitle("类型");
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mContext = this;
		mViewPager = (FragmentViewPager) findViewById(R.id.mViewPager_IntegralShop);
		showBackButton();
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		// With no label list in the intent, "edu" builds no tabs, unlike "read", which falls back
		// to the server.
		if (showViewPage.equals("edu")) {
			this.setTitle("启蒙");
			showSearch(2);
			curentLabelType = (ArrayList<LabelContentType>) getIntent()
					.getSerializableExtra("labelList");
			if (curentLabelType != null && curentLabelType.size() > 0) {
				setChangelView(curentLabelType);
			}

		} else if (showViewPage.equals("read")) {
			this.setTitle("父母必读");
			CustomTextView selectTv = (CustomTextView) this.findViewById(R.id.filterTv);
			selectTv.setText("筛选");
			selectTv.setVisibility(View.VISIBLE);
			selectTv.setOnClickListener(this);
			curentLabelType = (ArrayList<LabelContentType>) getIntent()
					.getSerializableExtra("labelList");
			if (curentLabelType != null && curentLabelType.size() > 0) {
				setChangelView(curentLabelType);
			} else {
				requestCategories();
			}

		} else if (showViewPage.equals("type")) {
			// A non-empty pagetype turns this into a single-page view: swiping is off and the tab
			// strip is hidden.
			if (!TextUtils.isEmpty(showViewtype)) {
				this.setTitle("妈妈课堂");
				mViewPager.setCroll(false);
				indicator.setVisibility(View.GONE);
			}
			showSearch(2);
			getData();
			Trace.d("--------",
					"-----------------getDatagetDatagetDatagetDatagetData");
		} else if (showViewPage.equals("age")) {
			this.setTitle("年龄");
			showSearch(2);
			getAgeData();
		}

	}

	/**
	 * 设置tab
	 */
	private void setTabPagerIndicator() {
		indicator.setHandler(mhandler);
		indicator
				.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_EXPAND_SAME);
		indicator.setIndicatorColor(Color.parseColor("#ffd800"));
		indicator.setTextColorSelected(Color.parseColor("#333333"));
		indicator.setTextColor(Color.parseColor("#4a4a4a"));
		indicator.setTextSize(Utils.sp2px(this, 14));
		indicator.setSelectTextSize(Utils.sp2px(this, 15));

	}

	/**
	 * 设置tabvalue
	 *
	 * @param lists
	 */
	private void setChangelView(final ArrayList<LabelContentType> lists) {
		// The work runs 100 ms later on the looper of the calling thread, through a fresh Handler.
		// Order matters here: the labels are stored before initFragment reads them, and
		// initFragment turns swiping on, so the pagetype check has to come after it to switch
		// swiping back off.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (lists != null) {
					initColumnData(lists);
					initFragment();
					setTabPagerIndicator();
					if (!TextUtils.isEmpty(showViewtype)) {
						mViewPager.setCroll(false);
					}
					// The pager was already moved to currentPage in initFragment; this moves the
					// indicator to the same tab.
					indicator.setCurrentPage(currentPage);
				}
			}
		}, 100);

	}

	/**
	 * 初始化菜单列表
	 *
	 * @param lists
	 */

	private void initColumnData(ArrayList<LabelContentType> lists) {
		this.curentLabelType = lists;

	}

	/**
	 * 初始化Fragment
	 */
	private void initFragment() {
		// Builds one fragment per label, in label order, so page i shows curentLabelType.get(i).
		// Each fragment gets the label's typeID as a string argument: ctgId for the read pages,
		// and typeID plus the mode name for the others.
		fragments = new ArrayList<Fragment>();
		int size = curentLabelType.size();
		for (int i = 0; i < size; i++) {
			Bundle bundle = new Bundle();
			if (showViewPage.equals("read")) {
				ParentsReadPageFragment fragment = new ParentsReadPageFragment();
				bundle.putString("ctgId", "" + curentLabelType.get(i).typeID);
				fragment.setArguments(bundle);
				fragments.add(fragment);
			} else if (showViewPage.equals("type") || showViewPage.equals("age")
					|| showViewPage.equals("edu")) {
				v_fragment = new TypePageFragment();
				bundle.putString("typeID", "" + curentLabelType.get(i).typeID);
				bundle.putString("pageName", showViewPage);
				v_fragment.setArguments(bundle);
				fragments.add(v_fragment);
			}

		}
		// The adapter is created after curentLabelType was replaced, so its copy of that reference
		// matches the fragment list just built. Each rebuild sets a new adapter.
		mViewPager.setAdapter(new BasePagerAdapter(getFragmentManager(),
				fragments));
		mViewPager.setCroll(true);
		mViewPager.setCurrentItem(currentPage);
		// The limit equals the page count, so the pager keeps every page alive once it has been
		// created.
		mViewPager.setOffscreenPageLimit(fragments.size());
		// 绑定PagerAdapter到Indicator
		indicator.setViewPager(mViewPager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filterTv:
			// The filter button is shown and wired only in "read" mode.
			showActivity(this, KnowledgeFilterActivity.class);
			break;
		}
	}

	/**
	 * 请求节目分类列表
	 */
	public void getData() {
		Trace.d("--------",
				"-----------------getDatagetDatagetDatagetDatagetData2");
		final ArrayList<LabelContentType> lists = new ArrayList<LabelContentType>();
		ProgramServer.ProgramCallBack callBack = new ProgramServer.ProgramCallBack() {

			@Override
			public void success(List<ProgramModel> programModels) {
				Trace.d("--------",
						"-----------------getDatagetDatagetDatagetDatagetData3");
				if (programModels != null && programModels.size() > 0) {
					boolean added = false;
					for (int i = 0; i < programModels.size(); i++) {

						// Without pagetype, programs titled 专家课堂 are left out; with it, every
						// program becomes a tab. The tab id is the index in programModels, so a
						// skipped program leaves a gap in the ids.
						if (!TextUtils.isEmpty(showViewtype)
								|| !programModels.get(i).getTitle()
										.equals("专家课堂")) {
							Trace.d("--------",
									"-----------------getData" + i
											+ programModels.get(i).getTitle());
							LabelContentType cn = new LabelContentType();
							cn.setId(i);
							cn.setName(programModels.get(i).getTitle());
							cn.setTypeID(programModels.get(i).getId() + "");
							if (!lists.contains(cn)) {
								lists.add(cn);
								added = true;
							}
						}

					}
					// An empty or null result never reaches setChangelView, and the screen stays
					// without tabs. A second answer (the server's after the built-in defaults) that
					// brings no new tab keeps the pages already built; one that does builds them
					// anew from a copy, so the pager's list doesn't change under it meanwhile.
					if (added) {
						setChangelView(new ArrayList<LabelContentType>(lists));
					}
				}
			}
		};
		ProgramServer.getPrograms(this, callBack);
	}

	/**
	 * Builds the "read" tabs from the article category endpoint, one per returned category, titled
	 * with ctgTitle and keyed by its id. An empty result or a failed request leaves the screen
	 * without tabs. The request is tagged with this activity.
	 */
	private void requestCategories() {
		final ArrayList<LabelContentType> lists = new ArrayList<LabelContentType>();
		HttpEngine
				.get("/article/getCategories.htm")
				.setTag(this)
				.execute(
						new IHttpBusinessDataCallback<ResponseModel<ArrayList<ChildArticleCategoryTagModel>>>() {
							@Override
							public void onSuccess(
									int httpStatusCode,
									final IHttpResponseBusinessData<ResponseModel<ArrayList<ChildArticleCategoryTagModel>>> responseData) {
								final ResponseModel<ArrayList<ChildArticleCategoryTagModel>> responseModel = responseData
										.businessData();
								if (!Utils.isListNull(responseModel.getEntity())) {
									for (int i = 0; i < responseModel
											.getEntity().size(); i++) {
										LabelContentType cn = new LabelContentType();
										cn.setId(i);
										cn.setName(responseModel.getEntity()
												.get(i).getCtgTitle());
										cn.setTypeID(responseModel.getEntity()
												.get(i).getId()
												+ "");
										lists.add(cn);
									}
									setChangelView(lists);
								}
							}

							@Override
							public void onFailure(int httpStatusCode,
									String errorMsg) {
							}
						});
	}

	/**
	 * 生成年龄段列表
	 */
	private void getAgeData() {
		// Builds six age tabs, each keyed by a cutoff time in epoch seconds. The first cutoff is
		// half a year before now and each next one a further 365 days back. For example, with now
		// at 1,000,000,000 the first cutoff is 984,232,000, the second 952,696,000, and the sixth
		// lies 5.5 years back.
		long timestamp = System.currentTimeMillis() / 1000;
		long l1 = 31536000 / 2;// 半年时间
		long l2 = 31536000;// 一年时间

		timestamp -= l1;
		long t1 = timestamp;
		timestamp -= l2;
		long t2 = timestamp;
		timestamp -= l2;
		long t3 = timestamp;
		timestamp -= l2;
		long t4 = timestamp;
		timestamp -= l2;
		long t5 = timestamp;
		timestamp -= l2;
		long t6 = timestamp;

		final ArrayList<LabelContentType> lists = new ArrayList<LabelContentType>();
		LabelContentType cn = new LabelContentType();
		cn.setId(0);
		cn.setTypeID(t1 + "");
		cn.setName("0-1岁");
		lists.add(cn);

		cn = new LabelContentType();
		cn.setId(1);
		cn.setTypeID(t2 + "");
		cn.setName("1-2岁");
		lists.add(cn);

		cn = new LabelContentType();
		cn.setId(2);
		cn.setTypeID(t3 + "");
		cn.setName("2-3岁");
		lists.add(cn);

		cn = new LabelContentType();
		cn.setId(3);
		cn.setTypeID(t4 + "");
		cn.setName("3-4岁");
		lists.add(cn);

		cn = new LabelContentType();
		cn.setId(4);
		cn.setTypeID(t5 + "");
		cn.setName("4-5岁");
		lists.add(cn);

		cn = new LabelContentType();
		cn.setId(5);
		cn.setTypeID(t6 + "");
		cn.setName("5岁+");
		lists.add(cn);

		setChangelView(lists);

	}

	class BasePagerAdapter extends FragmentPagerAdapter {

		/**
		 * This reference is taken when the adapter is constructed, so the count and titles follow
		 * the label list current at that moment. getItem reads the fragment list instead; both
		 * lists come from the same labels, so their sizes agree.
		 */
		ArrayList<LabelContentType> lists = curentLabelType;
		private List<Fragment> fragmentList;// Fragment列表

		public BasePagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return lists.get(position).getName();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The mini player is hidden only on the parents' reading screen and shown in every other
		// mode.
		if (showViewPage.equals("read")) {
			hideMiniPlayer();
		} else {
			showMiniPlayer();
		}
	}
}

package cn.bramevan.bramevan.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager over ready-made page views (banner and intro pages). With the infinite loop on, the pager
 * reports a very large count and shows page position % size, so it can be swiped on past the last
 * page.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private List<View> views;
    private boolean isInfiniteLoop;
    private Map<View, Integer> shownAt = new HashMap<>();

    public ViewPagerAdapter(Activity activity, List<View> views) {
        this.views = views;
    }

    public void setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        notifyDataSetChanged();
    }

    private int getPosition(int position) {
        return isInfiniteLoop ? position % views.size() : position;
    }

    @Override
    public int getCount() {
        if (views.isEmpty()) {
            return 0;
        }
        return isInfiniteLoop ? Integer.MAX_VALUE : views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(getPosition(position));
        // In a loop one view can stand for several positions; it must leave its old place first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        shownAt.put(view, position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Integer shown = shownAt.get(object);
        if (shown == null || shown == position) {
            container.removeView((View) object);
            shownAt.remove(object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

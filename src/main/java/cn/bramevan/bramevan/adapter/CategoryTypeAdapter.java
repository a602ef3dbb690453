/*
 * Shows category entries three to a row: each item is a CategoryCall holding left, center and
 * right Beans, drawn as three ImageViews. An image comes from a built-in icon when
 * ImageHelper.getCategoryIco knows the Bean; otherwise it is loaded from the row item's image. The
 * Bean behind each ImageView is stored in its tag, and one shared click listener reads that tag to
 * open CategoryListActivity. Rows themselves are disabled, so only the images react to taps.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.Bean;
import cn.bramevan.bramevan.bean.CategoryCall;
import cn.bramevan.bramevan.ui.activities.CategoryListActivity;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.Statistics;

import java.util.List;

public class CategoryTypeAdapter extends BaseAdapter{
		private Context context;
		private List<Bean> categoryes;

		public CategoryTypeAdapter(Context context, List<Bean> categoryes) {
			super();
			this.context = context;
			this.categoryes = categoryes;
		}

		@Override
		public int getCount() {
			return categoryes.size();
		}

		@Override
		public Object getItem(int position) {
			return categoryes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			// Together with isEnabled below, this turns off list-row selection, so taps are
			// handled by the image views.
			return false;
		}
		
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.listitem_category_item, null);
				viewHolder.categoryLeft = (ImageView) convertView.findViewById(R.id.categoryLeft);
				viewHolder.categoryCenter = (ImageView) convertView.findViewById(R.id.categoryCenter);
				viewHolder.categoryRight = (ImageView) convertView.findViewById(R.id.categoryRight);
				// The holder goes in a keyed tag and must be read back with the same
				// R.string.holder key.
				convertView.setTag(R.string.holder,viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag(R.string.holder);
			}
			
			// Every item must be a CategoryCall; any other Bean fails this cast.
			CategoryCall categoryB=(CategoryCall)categoryes.get(position);
			// -1 means no built-in icon for this Bean, so the row item's own image is loaded
			// instead.
			if (-1 == ImageHelper.getCategoryIco(categoryB.leftCategory)) {
				ImageHelper.displayImage(viewHolder.categoryLeft, categoryB.getImage());
			}else {
				viewHolder.categoryLeft.setImageResource(ImageHelper.getCategoryIco(categoryB.leftCategory));
			}
			// Resets the center and right slots first because the row may be recycled. Both start
			// hidden, and the right slot loses its image and click data, so a row with only a left
			// entry carries nothing from an earlier row there.
			viewHolder.categoryCenter.setVisibility(View.INVISIBLE);
			viewHolder.categoryRight.setVisibility(View.INVISIBLE);
			viewHolder.categoryRight.setImageDrawable(null);
			viewHolder.categoryRight.setTag(R.string.data, null);
			
			
			viewHolder.categoryLeft.setTag(R.string.data, categoryB.leftCategory);
			if (categoryB.centerCategory!=null) {
				if (-1 == ImageHelper.getCategoryIco(categoryB.centerCategory)) {
					ImageHelper.displayImage(viewHolder.categoryCenter, categoryB.getImage());
				}else {
					viewHolder.categoryCenter.setImageResource(ImageHelper.getCategoryIco(categoryB.centerCategory));
				}
				// A center or a right entry makes both slots visible.
				viewHolder.categoryCenter.setVisibility(View.VISIBLE);
				viewHolder.categoryRight.setVisibility(View.VISIBLE);
				viewHolder.categoryCenter.setTag(R.string.data, categoryB.centerCategory);
			}
			if (categoryB.rightCategory!=null) {
				if (-1 == ImageHelper.getCategoryIco(categoryB.rightCategory)) {
					ImageHelper.displayImage(viewHolder.categoryRight, categoryB.getImage());
				}else {
					viewHolder.categoryRight.setImageResource(ImageHelper.getCategoryIco(categoryB.rightCategory));
				}
				viewHolder.categoryCenter.setVisibility(View.VISIBLE);
				viewHolder.categoryRight.setVisibility(View.VISIBLE);
				viewHolder.categoryRight.setTag(R.string.data, categoryB.rightCategory);
			}
			viewHolder.categoryLeft.setOnClickListener(categoryLisener);
			viewHolder.categoryCenter.setOnClickListener(categoryLisener);
			viewHolder.categoryRight.setOnClickListener(categoryLisener);
			return convertView;
		}
		
		class ViewHolder{
			ImageView categoryLeft,categoryCenter,categoryRight;//资源图标
		}
		
		private View.OnClickListener categoryLisener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null tag, as left on an emptied right slot, means there is nothing to open.
				Bean bean=(Bean)v.getTag(R.string.data);
				if (bean!=null) {
					Intent intent=new Intent(context, CategoryListActivity.class);
					intent.putExtra("bean", bean);
					context.startActivity(intent);
					Statistics.event(context, "category_click", "主题", bean.getTitle());
				}
			}
		};
}

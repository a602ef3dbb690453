/*
 * Renders each SceneModel as a SceneView tile built in code rather than inflated from a layout,
 * with the list and context held by BaseHomeRecycleViewAdapter and each item bound through its
 * convert hook.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bramevan.bramevan.network.response.dto.SceneModel;
import cn.bramevan.bramevan.ui.view.SceneView;
import cn.bramevan.bramevan.util.ImageHelper;

import java.util.List;

public class HomeSceneRecyclerViewAdapter extends BaseHomeRecycleViewAdapter<HomeSceneRecyclerViewAdapter.ViewHolder, SceneModel> {

    public HomeSceneRecyclerViewAdapter(Context context, List<SceneModel> datats) {
        super(context, datats);
    }


    @Override
    public ViewHolder  onCreateViewHolder(ViewGroup parent, int viewType) {
        SceneView sceneView = new SceneView(getContext());
        ViewHolder viewHolder = new ViewHolder(sceneView);
        // ViewHolder's constructor looks nothing up, so this field is the only link convert has to
        // the tile; without it convert would dereference null.
        viewHolder.sceneView = sceneView;
        return viewHolder;
    }

    @Override
    public void convert(ViewHolder holder, SceneModel data) {
        holder.sceneView.setBackgroundPath(ImageHelper.generateSceneImgeUrl(data.getImgUrl()));
        holder.sceneView.setText(data.getTitle());
    }

    protected class ViewHolder extends RecyclerView.ViewHolder{

        public SceneView sceneView;

        public ViewHolder(View view) {
            super(view);
        }
    }

}

/*
 * Lays a flat list of scenes out as list rows of three SceneView cells, mapping a row position and
 * column to the scene index position*3+column. Each cell carries that index as a tag while it is
 * bound, and the adapter, being every cell's click listener, reads the tag back to find the tapped
 * scene.
 */
package cn.bramevan.bramevan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.response.dto.SceneModel;
import cn.bramevan.bramevan.ui.view.SceneView;
import cn.bramevan.bramevan.util.ImageHelper;

import java.util.List;

/**
 * All scenes, three to a row. A tap on a scene reports it to the Callback; an unfilled cell of the
 * last row stays invisible.
 */
public class SceneAdapter extends BaseAdapter implements View.OnClickListener {
    private static final int COLUMNS = 3;
    /**
     * Order matches the columns: cell i of a row shows scene position*COLUMNS+i.
     */
    private static final int[] CELL_IDS = {R.id.scene_cell_1, R.id.scene_cell_2, R.id.scene_cell_3};

    private List<SceneModel> scenes;
    private Callback callback;

    public SceneAdapter(List<SceneModel> scenes, Callback callback) {
        this.scenes = scenes;
        this.callback = callback;
    }

    /**
     * Rows, not scenes: 7 scenes make 3 rows.
     */
    @Override
    public int getCount() {
        // Ceiling division: 7 scenes give (7+2)/3 = 3 rows, 6 give 2, and an empty list gives 0.
        return (scenes.size() + COLUMNS - 1) / COLUMNS;
    }

    @Override
    public Object getItem(int position) {
        // Returns the first scene of the row, for example scene 6 for row 2.
        return scenes.get(position * COLUMNS);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SceneView[] cells;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_scene_row, parent, false);
            cells = new SceneView[COLUMNS];
            for (int i = 0; i < COLUMNS; i++) {
                cells[i] = (SceneView) convertView.findViewById(CELL_IDS[i]);
                cells[i].setOnClickListener(this);
            }
            // The cell array is the row's tag, so a recycled row finds its three cells without
            // looking them up again.
            convertView.setTag(cells);
        } else {
            cells = (SceneView[]) convertView.getTag();
        }
        for (int i = 0; i < COLUMNS; i++) {
            // Row 2, column 1 gives index 7; with 7 scenes that is past the end, so the cell is
            // hidden.
            int index = position * COLUMNS + i;
            if (index < scenes.size()) {
                SceneModel scene = scenes.get(index);
                cells[i].setVisibility(View.VISIBLE);
                cells[i].setBackgroundPath(ImageHelper.generateSceneImgeUrl(scene.getImgUrl()));
                cells[i].setText(scene.getTitle());
                cells[i].setTag(R.id.tag_position, index);
            } else {
                // INVISIBLE, unlike GONE, keeps the cell's space in the row.
                cells[i].setVisibility(View.INVISIBLE);
                // A cleared tag makes onClick ignore the cell, so a recycled row does not keep the
                // index of a scene it no longer shows.
                cells[i].setTag(R.id.tag_position, null);
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Null for a hidden cell, and then nothing is reported.
        Object index = v.getTag(R.id.tag_position);
        if (index != null && callback != null) {
            callback.onClick(scenes.get((Integer) index));
        }
    }

    public interface Callback {
        void onClick(SceneModel scene);
    }
}

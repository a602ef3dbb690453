/*
 * A small working replacement for git.dzc.downloadmanagerlib.download.DownloadEntityHelper (the
 * dzc download manager library, not served on Maven Central), not the library itself.
 *
 * Reads and updates the entities DownloadManager stores beside its tasks (as fastjson JSON),
 * turned back into objects of the given class.
 */
package git.dzc.downloadmanagerlib.download;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DownloadEntityHelper<T> {

    private final Class<T> entityClass;

    public DownloadEntityHelper(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    /**
     * @return the entities of finished downloads, the newest first
     */
    public List<T> getDownloadedEntities() {
        return parseAll(DownloadManager.entities(true));
    }

    /**
     * @return the entities of unfinished downloads (queued, running, paused or failed), in the
     * order they were added
     */
    public List<T> getDownloadingEntities() {
        return parseAll(DownloadManager.entities(false));
    }

    /**
     * The same list as getDownloadingEntities: every unfinished download, failed ones included.
     */
    public List<T> getAllDownloadingEntities() {
        return parseAll(DownloadManager.entities(false));
    }

    /**
     * Stores the entity's non-null properties over those kept for its task; nothing happens when
     * it has no task.
     */
    public void update(T entity) {
        if (!(entity instanceof Downloadable)) {
            return;
        }
        String id = ((Downloadable) entity).downloadTaskId();
        if (id == null) {
            return;
        }
        Object json = JSON.toJSON(entity);
        if (json instanceof JSONObject) {
            DownloadManager.mergeEntity(id, (JSONObject) json);
        }
    }

    /**
     * @return the entity stored with the task, or null when there is none
     */
    public T parse(DownloadTask task) {
        if (task == null) {
            return null;
        }
        String json = DownloadManager.entity(task);
        return json == null ? null : JSON.parseObject(json, entityClass);
    }

    private List<T> parseAll(List<String> jsons) {
        List<T> out = new ArrayList<>(jsons.size());
        for (String json : jsons) {
            T entity = JSON.parseObject(json, entityClass);
            if (entity != null) {
                out.add(entity);
            }
        }
        return out;
    }
}

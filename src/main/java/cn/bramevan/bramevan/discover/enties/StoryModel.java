package cn.bramevan.bramevan.discover.enties;

import java.io.Serializable;

/**
 * One story text of the story list (/storyText.htm): its title, and fileName, the full URL of the
 * text that RecordStoryActivity loads.
 */
public class StoryModel implements Serializable {

    private long id;
    private String title;
    private String fileName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}

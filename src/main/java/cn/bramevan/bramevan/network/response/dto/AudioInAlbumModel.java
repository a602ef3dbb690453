/*
 * Response entity for an album's audio request: the audio list plus an ext block whose album
 * supplies the title and image URLs that AlbumModel.requestAudios copies into the caller's album.
 */
package cn.bramevan.bramevan.network.response.dto;

import java.io.Serializable;
import java.util.List;

public class AudioInAlbumModel implements Serializable {

    private ExtEntity ext;
    private List<AudioModel> audios;

    public List<AudioModel> getAudios()
    {
        return audios;
    }

    public void setAudios(List<AudioModel> audios)
    {
        this.audios = audios;
    }

    public ExtEntity getExt()
    {
        return ext;
    }

    public void setExt(ExtEntity ext)
    {
        this.ext = ext;
    }

    /**
     * Non-static inner class, so each ExtEntity holds a reference to an enclosing
     * AudioInAlbumModel instance.
     */
    public class ExtEntity implements Serializable
    {

        private AlbumModel album;

        public AlbumModel getAlbum()
        {
            return album;
        }

        public void setAlbum(AlbumModel album)
        {
            this.album = album;
        }
    }
}

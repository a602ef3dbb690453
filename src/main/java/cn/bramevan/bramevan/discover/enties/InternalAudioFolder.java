/*
 * Builds a named folder of InternalAudio entries for one group index, reading the group's string
 * array from the application resources.
 */
package cn.bramevan.bramevan.discover.enties;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.discover.utils.P4Constants;
import cn.bramevan.bramevan.util.ListUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InternalAudioFolder {
    public String folderName;
    public List<InternalAudio> audios;
    public InternalAudioFolder(int groupId){
        // The name is read before the bounds check, so groupId must be a valid index into
        // INTERNAL_AUDIO_FOLDER_NAMES.
        folderName = P4Constants.INTERNAL_AUDIO_FOLDER_NAMES[groupId];
        // A group that has a name but no resource array gets an empty audio list instead of
        // failing.
        if (groupId>=P4Constants.RES_INTERNAL_AUDIO.length){
            audios= new ArrayList<InternalAudio>();
        }else{
            List<String> source = Arrays.asList(AppApplication.getInstance().getResources().getStringArray(P4Constants.RES_INTERNAL_AUDIO[groupId]));
            // Each resource string becomes one InternalAudio entry, split on its separator.
            audios = ListUtil.transform(source, new ListUtil.Converter<String, InternalAudio>() {
                @Override
                public InternalAudio transform(String source) {
                    return new InternalAudio(source);
                }
            });
        }
    }

}

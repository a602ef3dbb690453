/*
 * Manages MP3 recordings in the record folder under FileUtils.HOME_PATH. getFilePath picks an
 * unused name, getRecordFiles lists recordings newest first, and renameFile renames without
 * overwriting another recording; all three build paths from the same folder and suffix.
 */
package cn.bramevan.bramevan.discover.managers;

import cn.bramevan.bramevan.util.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class RecordManager {

    public static final String MP3_FILE_NAME_SUBFIX = ".mp3";
    
    /**
     * Returns a path that did not exist when checked, so two calls before a file is written return
     * the same path. For example, with rec.mp3 and rec_2.mp3 present, the loop tests rec_2.mp3 and
     * then returns rec_3.mp3.
     */
    public String getFilePath(String fileName){
        String filePath = FileUtils.HOME_PATH+"record/"+ fileName + MP3_FILE_NAME_SUBFIX;
        File file = new File(filePath);
        int id = 2;
        if(file.exists()){
            while(true){
                filePath = FileUtils.HOME_PATH+"record/"+ fileName + "_" + id + MP3_FILE_NAME_SUBFIX;
                file = new File(filePath);
                if(!file.exists()){
                    break;
                }
                id++;
            }
        }
        return filePath;
    }
    
    public List<File> getRecordFiles(){
        String dirPath = FileUtils.HOME_PATH+"record/";
        File dir = new File(dirPath);
        if(!dir.exists()){
            dir.mkdir();
        }
        // listFiles returns null when the folder cannot be read, and that case falls to the
        // empty-list branch.
        File[] files = dir.listFiles(new FileFilter() {
            
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(MP3_FILE_NAME_SUBFIX);
            }
        });
        List<File> fileList = null;
        if(files != null && files.length > 0){
            Arrays.sort(files, new Comparator<File>() {
                
                @Override
                public int compare(File lhs, File rhs) {
                    long l = lhs.lastModified(), r = rhs.lastModified();
                    // Reverses the natural order so later modification times come first; times 200
                    // and 100 sort as 200, 100.
                    return l < r ? 1 : (l == r ? 0 : -1);
                }
            });
            // Arrays.asList gives a fixed-size list backed by the array, while the empty branch
            // returns a growable ArrayList.
            fileList = Arrays.asList(files);
        }else{
            fileList = new ArrayList<File>();
        }
        
        return fileList;
    }
    
    public boolean renameFile(File file, String newName){
        String newFilePath = FileUtils.HOME_PATH+"record/"+ newName + MP3_FILE_NAME_SUBFIX;
        File newFile = new File(newFilePath);
        // Renaming to the current name succeeds without touching the disk, and an existing target
        // yields false instead of being overwritten.
        if(file.getName().equals(newFile.getName())){
            return true;
        }else if(newFile.exists()){
            return false;
        }else{
            return file.renameTo(newFile);
        }
    }
}

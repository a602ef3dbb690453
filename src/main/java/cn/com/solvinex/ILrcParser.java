package cn.com.solvinex;

import java.util.List;

/**
 * Parses a whole lyric text into time-tagged rows, one element per displayed line.
 */
public interface ILrcParser {

    /**
     * 传入一行行的歌词，返回LrcRow集合（其中包含时间、歌词等）
     * 具体格式可参考默认解析器：DefaultLrcParser
     *
     * @param data 纯文本歌词
     * @return 解析得到的歌词行
     */
    public List<LrcRow> getLrcRows(String data);
}

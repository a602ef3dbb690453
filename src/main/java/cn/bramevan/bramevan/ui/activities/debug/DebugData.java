/*
 * Supplies fixed JSON text: each static method joins string literals into one pretty-printed JSON
 * object and returns it, with no parameters, fields or shared state, so the methods can be called
 * in any order and any number of times. Every payload has a top-level "entity" array of objects,
 * but the envelopes differ: some carry "hasMore", "limit" and "offset", some a "code" and "msg",
 * and categoryData carries only the array. Callers parse the text themselves, and nothing here
 * checks that it is valid JSON.
 */
package cn.bramevan.bramevan.ui.activities.debug;

/**
 * Declares no fields and only static methods, so an instance made through the implicit constructor
 * has no use; call the methods on the class.
 */
public class DebugData {

    /**
     * Returns three entries with "hasMore" false and "limit" 0. Here "id" is a JSON string such as
     * "960", while "sort" and "targetVal" are numbers, so a reader must map each field with the
     * type used here. "sort" repeats as 1, 1, 3, so ordering by it alone does not fix the order of
     * the first two entries.
     */
    public static String bannerData(){
        // The right-hand side is a constant expression of string literals joined with +, so Java
        // treats it as one interned String, and each call returns that same instance rather than
        // building new text. Inner ASCII quotes are escaped as \", and each \n only adds
        // whitespace that JSON parsers ignore.
        String data = "{\n" +
                "    \"hasMore\": false,\n" +
                "    \"entity\": [\n" +
                "        {\n" +
                "            \"appc\": \"default\",\n" +
                "            \"appv\": \"default\",\n" +
                "            \"endTime\": 1470322800000,\n" +
                "            \"forbidShare\": 0,\n" +
                "            \"id\": \"960\",\n" +
                "            \"imgUrl\": \"http://img3.redocn.com/20120324/Redocn_2012032403453227.jpg\",\n" +
                "            \"moid\": \"57908512512591be02d19c44\",\n" +
                "            \"scope\": \"twoLevelVod\",\n" +
                "            \"sort\": 1,\n" +
                "            \"startTime\": 1469077200000,\n" +
                "            \"targetRaw\": \"130\",\n" +
                "            \"targetVal\": 2,\n" +
                "            \"title\": \"你家宝宝爱打人吗？\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"appc\": \"default\",\n" +
                "            \"appv\": \"default\",\n" +
                "            \"endTime\": 1469718000000,\n" +
                "            \"forbidShare\": 0,\n" +
                "            \"id\": \"946\",\n" +
                "            \"imgUrl\": \"http://img3.redocn.com/20120324/Redocn_2012032403453227.jpg\",\n" +
                "            \"moid\": \"578768775125910802d19c3e\",\n" +
                "            \"scope\": \"twoLevelVod\",\n" +
                "            \"sort\": 1,\n" +
                "            \"startTime\": 1468490400000,\n" +
                "            \"targetRaw\": \"242\",\n" +
                "            \"targetVal\": 2,\n" +
                "            \"title\": \"好玩的”配对儿“游戏\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"appc\": \"default\",\n" +
                "            \"appv\": \"default\",\n" +
                "            \"endTime\": 1483887600000,\n" +
                "            \"forbidShare\": 0,\n" +
                "            \"id\": \"965\",\n" +
                "            \"imgUrl\": \"http://img3.redocn.com/20120324/Redocn_2012032403453227.jpg\",\n" +
                "            \"moid\": \"579710fc5125916a03d19c3e\",\n" +
                "            \"scope\": \"twoLevelVod\",\n" +
                "            \"sort\": 3,\n" +
                "            \"startTime\": 1462788000000,\n" +
                "            \"targetRaw\": \"130\",\n" +
                "            \"targetVal\": 0,\n" +
                "            \"title\": \"妈妈课堂-崔玉涛讲宝宝护理（一）\"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"limit\": 0\n" +
                "}";
        // "startTime" and "endTime" are 13-digit numbers such as 1470322800000, far above
        // Integer.MAX_VALUE (2147483647), so a model reading them needs a long. In each of the
        // three entries the start is below the end, for example 1462788000000 < 1483887600000 in
        // the last.
        return data;
    }

    /**
     * Five entries under "entity" with no paging or status keys. In each entry "sn" equals "id" (1
     * through 5), and "desc" repeats "title". "id" is a number here, unlike the string ids in
     * bannerData, so the two lists cannot share one id type without conversion.
     */
    public static String categoryData(){
        // All five elements have the same five keys and differ only in values, so each maps onto
        // one record shape, and the image URLs differ only in their last path segment.
        String data = "{\n" +
                "    \"entity\": [\n" +
                "        {\n" +
                "            \"sn\": 1,\n" +
                "            \"desc\": \"音乐\",\n" +
                "            \"id\": 1,\n" +
                "            \"imgUrl\": \"http://t-imgUrl.media.example/8536ce0d-fd28-482a-ae49-2c0a91e1e2d3.jpg\",\n" +
                "            \"title\": \"音乐\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"sn\": 2,\n" +
                "            \"desc\": \"故事\",\n" +
                "            \"id\": 2,\n" +
                "            \"imgUrl\": \"http://t-imgUrl.media.example/ac7f42e1-b5bf-431a-9f61-0626d071cfc5.jpg\",\n" +
                "            \"title\": \"故事\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"sn\": 3,\n" +
                "            \"desc\": \"国学\",\n" +
                "            \"id\": 3,\n" +
                "            \"imgUrl\": \"http://t-imgUrl.media.example/63a30acc-c7e4-4510-8983-dbf25ca70d7f.jpg\",\n" +
                "            \"title\": \"国学\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"sn\": 4,\n" +
                "            \"desc\": \"儿歌\",\n" +
                "            \"id\": 4,\n" +
                "            \"imgUrl\": \"http://t-imgUrl.media.example/3e93af73-8ea3-424d-8af9-b33c8855b6f1.jpg\",\n" +
                "            \"title\": \"儿歌\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"sn\": 5,\n" +
                "            \"desc\": \"英语\",\n" +
                "            \"id\": 5,\n" +
                "            \"imgUrl\": \"http://t-imgUrl.media.example/438c6b94-848a-4e02-88d5-554ed3e2f862.jpg\",\n" +
                "            \"title\": \"英语\"\n" +
                "        }\n" +
                "    ]\n" +
                "}";
        return data;
    }

    /**
     * "code" is the string "000" and "msg" is a string, whereas categoryAlbum sends "code" as the
     * number 200, so one shared envelope type would have to accept both forms. All six entries
     * have "ageStart" 0, "ageEnd" 12 and "targetType" 0.
     */
    public static String scenceData(){
        // The ids appear as 135, 139, 131, 129, 132, 130, not sorted. A parser keeps array order,
        // so anything built from this list follows that order unless it is sorted afterwards. Each
        // "scenesName" is its "displayName" followed by the same parenthesized suffix.
        String data = "{\n" +
                "    \"code\": \"000\",\n" +
                "    \"entity\": [\n" +
                "        {\n" +
                "            \"ageEnd\": 12,\n" +
                "            \"ageStart\": 0,\n" +
                "            \"displayName\": \"闹觉趣听\",\n" +
                "            \"id\": 135,\n" +
                "            \"imgUrl\": \"http://image.media.example/0a32e518-b5f1-b86f-4a7a-02e7ccfa99bb.png\",\n" +
                "            \"scenesName\": \"闹觉趣听（0-1岁）\",\n" +
                "            \"targetType\": 0\n" +
                "        },\n" +
                "        {\n" +
                "            \"ageEnd\": 12,\n" +
                "            \"ageStart\": 0,\n" +
                "            \"displayName\": \"妈妈课堂\",\n" +
                "            \"id\": 139,\n" +
                "            \"imgUrl\": \"http://image.media.example/be23d048-ada9-4ea9-8714-67bf3145b3cd.jpg\",\n" +
                "            \"scenesName\": \"妈妈课堂（0-1岁）\",\n" +
                "            \"targetType\": 0\n" +
                "        },\n" +
                "        {\n" +
                "            \"ageEnd\": 12,\n" +
                "            \"ageStart\": 0,\n" +
                "            \"displayName\": \"亲子共听\",\n" +
                "            \"id\": 131,\n" +
                "            \"imgUrl\": \"http://image.media.example/462f12d2-525a-b65f-e134-bef2d9de6c9b.png\",\n" +
                "            \"scenesName\": \"亲子共听（0-1岁）\",\n" +
                "            \"targetType\": 0\n" +
                "        },\n" +
                "        {\n" +
                "            \"ageEnd\": 12,\n" +
                "            \"ageStart\": 0,\n" +
                "            \"displayName\": \"情商EQ\",\n" +
                "            \"id\": 129,\n" +
                "            \"imgUrl\": \"http://image.media.example/f7922ee4-e9f7-87f3-20d2-cf40bf1d0c66.png\",\n" +
                "            \"scenesName\": \"情商EQ（0-1岁）\",\n" +
                "            \"targetType\": 0\n" +
                "        },\n" +
                "        {\n" +
                "            \"ageEnd\": 12,\n" +
                "            \"ageStart\": 0,\n" +
                "            \"displayName\": \"洗澡听听\",\n" +
                "            \"id\": 132,\n" +
                "            \"imgUrl\": \"http://image.media.example/1a3834a9-8c70-9496-db0a-b28792a2ade5.png\",\n" +
                "            \"scenesName\": \"洗澡听听（0-1岁）\",\n" +
                "            \"targetType\": 0\n" +
                "        },\n" +
                "        {\n" +
                "            \"ageEnd\": 12,\n" +
                "            \"ageStart\": 0,\n" +
                "            \"displayName\": \"音乐哄睡\",\n" +
                "            \"id\": 130,\n" +
                "            \"imgUrl\": \"http://image.media.example/50113953-45c1-9cc5-f89d-13c1a8378769.png\",\n" +
                "            \"scenesName\": \"音乐哄睡（0-1岁）\",\n" +
                "            \"targetType\": 0\n" +
                "        }\n" +
                "    ],\n" +
                "    \"msg\": \"Sucess\"\n" +
                "}";
        return data;
    }

    /**
     * Returns two album entries with "limit" 2, "offset" 2 and "hasMore" false, so the entry count
     * matches the limit and no further page is signalled. Both entries have "ctgId" 4 and a
     * "ctgTitle" equal to the title of the id-4 entry in categoryData, which keeps the two
     * payloads consistent if matched by id.
     */
    public static String categoryAlbum(){
        // The "desc" strings contain full-width quotation marks, as does the second title in
        // bannerData. Only ASCII double quotes end a JSON string, so these pass through without
        // the \" escape. "audioCount" holds 12 and 8 as plain numbers.
        String data = "{\n" +
                "    \"code\": 200,\n" +
                "    \"msg\": \"请求成功\",\n" +
                "    \"hasMore\": false,\n" +
                "    \"entity\": [\n" +
                "        {\n" +
                "            \"ageEnd\": 72,\n" +
                "            \"ageStart\": 0,\n" +
                "            \"albumType\": 1,\n" +
                "            \"albumsName\": \"爸爸唱的摇篮曲\",\n" +
                "            \"audioCount\": 12,\n" +
                "            \"ctgId\": 4,\n" +
                "            \"ctgTitle\": \"儿歌\",\n" +
                "            \"desc\": \"孩子很喜欢爸爸唱的摇篮曲，我们快来听一听吧！《爸爸唱的摇篮曲》这张专辑是爸爸给孩子演唱的摇篮曲，此专辑中的儿歌是由有“中国新儿歌之父”的彭野老师改编的。\",\n" +
                "            \"displayName\": \"爸爸唱的摇篮曲\",\n" +
                "            \"id\": 159,\n" +
                "            \"imageBanner\": \"\",\n" +
                "            \"imgUrl\": \"http://image.media.example/d0c6e1bc-a037-1fbc-36dc-c34347e19e66.jpg\",\n" +
                "            \"playTimes\": 0\n" +
                "        },\n" +
                "        {\n" +
                "            \"ageEnd\": 72,\n" +
                "            \"ageStart\": 0,\n" +
                "            \"albumType\": 1,\n" +
                "            \"albumsName\": \"成语儿歌唱起来\",\n" +
                "            \"audioCount\": 8,\n" +
                "            \"ctgId\": 4,\n" +
                "            \"ctgTitle\": \"儿歌\",\n" +
                "            \"desc\": \"《成语儿歌唱起来》这张新儿歌专辑是由有“中国新儿歌之父”的彭野老师根据成语故事改编的，让小朋友通过唱歌更容易的去学习成语故事。\",\n" +
                "            \"displayName\": \"成语儿歌唱起来\",\n" +
                "            \"id\": 157,\n" +
                "            \"imageBanner\": \"\",\n" +
                "            \"imgUrl\": \"http://image.media.example/4685de77-aa6c-be30-8313-5b5b1240eef8.jpg\",\n" +
                "            \"playTimes\": 0\n" +
                "        }\n" +
                "    ],\n" +
                "    \"limit\": 2,\n" +
                "    \"offset\": 2\n" +
                "}";

        // Both entries report "playTimes" 0 and an "ageEnd" of 72 against 12 in the other
        // payloads, so any age filtering applied to these lists gives different results per
        // method.
        return data;
    }

    /**
     * Returns two audio entries, again with "ctgId" 4 and the same "hasMore", "limit" and "offset"
     * values as categoryAlbum. Each entry carries "duration" (44 and 79), "isDown" and
     * "isFavorite" as JSON booleans true rather than strings, and "url" and "shareUrl" strings.
     */
    public static String categoryAudio(){
        // "attribute" nests an array of name/value objects inside each entry, so a mapper needs a
        // list-of-objects field there, not a flat string. Each array here holds exactly one pair,
        // with the same name and value in both entries.
        String data = "{\n" +
                "    \"hasMore\": false,\n" +
                "    \"entity\": [\n" +
                "        {\n" +
                "            \"ageEnd\": 12,\n" +
                "            \"ageStart\": 0,\n" +
                "            \"audioType\": 1,\n" +
                "            \"ctgId\": 4,\n" +
                "            \"ctgTitle\": \"儿歌\",\n" +
                "            \"desc\": \"练习弹跳的亲子互动游戏，儿歌中有两只摇摇摆摆的小鸭子，家长可以让宝宝坐在自己的腿上并通过抖动双腿，让宝宝模仿小鸭子摇摇摆摆地左右摇晃，感受小鸭子走路时的那份可爱。\",\n" +
                "            \"displayName\": \"两只小鸭子\",\n" +
                "            \"duration\": 44,\n" +
                "            \"id\": 154,\n" +
                "            \"imageBanner\": \"\",\n" +
                "            \"imgUrl\": \"http://image.media.example/c0dbcded-7ee4-169f-553b-c7930a9c6df0.jpg\",\n" +
                "            \"isDown\": true,\n" +
                "            \"isFavorite\": true,\n" +
                "            \"title\": \"两只小鸭子\",\n" +
                "            \"playTimes\": 0,\n" +
                "            \"attribute\": [\n" +
                "                {\n" +
                "                    \"name\": \"来源\",\n" +
                "                    \"value\": \"童乐园学龄前内容研发中心\"\n" +
                "                }\n" +
                "            ],\n" +
                "            \"shareUrl\": \"http://share.media.example/audio.html?MTU0\",\n" +
                "            \"url\": \"http://audiop.media.example/40826f6c-7a27-4569-aab9-04962b6c31ab.opus\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"ageEnd\": 12,\n" +
                "            \"ageStart\": 0,\n" +
                "            \"audioType\": 1,\n" +
                "            \"ctgId\": 4,\n" +
                "            \"ctgTitle\": \"儿歌\",\n" +
                "            \"desc\": \"这是一个给手指或脚趾进行按摩的游戏，每只小猪代表着宝宝的一根指头，当歌声唱到每只小猪的时候，妈妈便给宝宝相应的指头进行按摩，让宝宝乖乖地听儿歌而不焦躁地乱动。\",\n" +
                "            \"displayName\": \"五只小猪\",\n" +
                "            \"duration\": 79,\n" +
                "            \"id\": 173,\n" +
                "            \"imageBanner\": \"\",\n" +
                "            \"imgUrl\": \"http://image.media.example/6322eea7-5107-fcaa-2356-f87756da3207.jpg\",\n" +
                "            \"isDown\": true,\n" +
                "            \"isFavorite\": true,\n" +
                "            \"title\": \"五只小猪\",\n" +
                "            \"playTimes\": 0,\n" +
                "            \"attribute\": [\n" +
                "                {\n" +
                "                    \"name\": \"来源\",\n" +
                "                    \"value\": \"童乐园学龄前内容研发中心\"\n" +
                "                }\n" +
                "            ],\n" +
                "            \"shareUrl\": \"http://share.media.example/audio.html?MTcz\",\n" +
                "            \"url\": \"http://audiop.media.example/d9773181-58dc-4ef8-9d33-0ebdecf38bf7.opus\"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"limit\": 2,\n" +
                "    \"offset\": 2\n" +
                "}";
        // The ids 154 and 173 are numbers, as in categoryData, not strings as in bannerData.
        // "title" and "displayName" hold the same text in both entries, so either key gives the
        // same label.
        return data;
    }

}

/*
 * Holds one hard-coded JSON object describing a single work record, kept as a compile-time
 * constant so test code can parse it without a network call.
 */
package com.jz.jxzteacher.test

/**
 *
 * 类描述: 测试用的 json 数据
 */
object TestJson {

    /**
     * Built by joining string literals, which a const val allows because every piece is a
     * constant; the escaped newlines only indent the text and do not change what Gson parses in
     * TestPresenter.insert.
     */
    const val jsonStr =
        "{\n" +
                "    \"id\": 436,\n" +
                "    \"user_id\": 3785735,\n" +
                "    \"image\": \"http://cdn1.media-host.example/dsh/front/20201110/c5970ac8188a1fd7305ebb582d085bbb.png\",\n" +
                "    \"avatarurl\": \"https://thirdwx.qlogo.cn/mmopen/vi_32/sampleavatar/132\",\n" +
                "    \"nickname\": \"test25\",\n" +
                "    \"baby_gender\": 0,\n" +
                "    \"create_time\": \"2020-11-10 22:17:11\",\n" +
                "    \"chapter_name\": \"穿搭技巧 | 苹果型身材—穿对廓形的苹果型人更苗条\",\n" +
                "    \"course_name\": \"简小知写字课低价课-小程序学习环境\",\n" +
                "    \"comment_status\": 0,\n" +
                "    \"service_status\": 2,\n" +
                "    \"term_id\": \"第4期\",\n" +
                "    \"is_up_wall\": 0,\n" +
                "    \"upload_status\": 3\n" +
                "}"
}

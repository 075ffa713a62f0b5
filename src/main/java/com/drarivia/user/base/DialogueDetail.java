/*
 * Package-private string fields filled by Gson, some under JSON keys that differ from the field
 * names.
 */
package com.drarivia.user.base;

import com.google.gson.annotations.SerializedName;

public class DialogueDetail {
    String upic;
    @SerializedName("")
    String dpic;
    String pics;
    String r_portrait;
    String s_portrait;
    @SerializedName("rnickname")
    String uname;
    @SerializedName("snickname")
    String dname;

    String content;

    /**
     * The JSON key addtime lands in send_time.
     */
    @SerializedName("addtime")
    String send_time;

    String start_time;
    @SerializedName("s_u_flag")
    String answerType;


}

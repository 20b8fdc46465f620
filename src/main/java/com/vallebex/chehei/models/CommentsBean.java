package com.vallebex.chehei.models;

/**
 * A user comment on an insurer, parsed with Gson.
 */
public class CommentsBean {
    private String nickname;
    private String createTime;
    private String comment;

    public String getNickname() {
        return nickname;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getComment() {
        return comment;
    }
}

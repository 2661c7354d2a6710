/*
 * Holds the Sina Weibo app key, redirect URL and permission scope that InvitationShareUtils passes
 * to the Weibo authorization.
 */
package com.telrolor.utils;

public interface Value {
    /**
     * 微博分配的appkey
     */
    String APP_KEY = "YOUR_WEIBO_APP_KEY";

    /**
     * 微博分配的回调地址，必须与申请时填写的地址相同
     */
    String REDIRECT_URL = "http://www.app-site.example";

    /**
     * 新浪微博 SCOPE
     */
    String SCOPE =
        "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";
}

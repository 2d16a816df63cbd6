/*
 * Shares the ShareEntity carried in the launch Intent through ShareByWeibo, and passes
 * finishWithResult as the listener so the page closes once a status arrives. The channel's answer
 * comes back through onActivityResult, which hands the result Intent to the same ShareByWeibo's
 * getIwbapi and getWbShareCallback. For that reason shareByWeibo must be set in onCreate before
 * any result can arrive.
 */
package com.pelvitix.hcollege.library;

import android.content.Intent;
import android.os.Bundle;

import com.pelvitix.hcollege.library.bean.ShareEntity;
import com.pelvitix.hcollege.library.channel.ShareByWeibo;
import com.pelvitix.hcollege.library.util.ShareUtil;

/**
 * 分享页：通过微博分享 Intent 中的内容，带着结果关闭
 */
public class ShareActivity extends ShareBaseActivity {
    private ShareByWeibo shareByWeibo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareByWeibo = new ShareByWeibo(this);
        ShareEntity entity = (ShareEntity) getIntent().getSerializableExtra(ShareUtil.EXTRA_SHARE_ENTITY);
        // A missing extra yields a null entity, which is passed on without a check.
        shareByWeibo.share(entity, this::finishWithResult);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 微博的回答经 WbShareCallback 到达监听
        shareByWeibo.getIwbapi().doResultIntent(data, shareByWeibo.getWbShareCallback());
    }
}

/*
 * A share channel: it takes the content and reports the outcome through the given listener.
 */
package com.pelvitix.hcollege.library.interfaces;

import com.pelvitix.hcollege.library.bean.ShareEntity;

/**
 * 一个分享渠道
 */
public interface IShareBase {
    void share(ShareEntity data, OnShareListener listener);
}

/*
 * Abstract base for share channels that keeps the Context subclasses use for resources and SDK
 * calls.
 */
package com.pelvitix.hcollege.library.channel;

import android.content.Context;

import com.pelvitix.hcollege.library.interfaces.IShareBase;

public abstract class ShareBase implements IShareBase {

    Context context;

    public ShareBase(Context context) {
        this.context = context;
    }
}

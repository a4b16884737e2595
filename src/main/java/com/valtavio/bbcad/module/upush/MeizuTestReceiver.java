/*
 * Overrides onReceive with an empty body and never calls the parent, so every broadcast this
 * receiver gets is dropped.
 */
package com.valtavio.bbcad.module.upush;

import android.content.Context;
import android.content.Intent;

import org.android.agoo.mezu.MeizuPushReceiver;

/**
 * 测试用的receiver，不处理任何广播
 */
public class MeizuTestReceiver extends MeizuPushReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

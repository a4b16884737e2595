/*
 * Receives WeChat login callbacks; all behavior is inherited from its base class.
 */
package norlalix.t97.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {}

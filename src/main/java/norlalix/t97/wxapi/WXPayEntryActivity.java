/*
 * Receives WeChat Pay result callbacks; all behavior is inherited from its base class.
 */
package norlalix.t97.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {}

// Stand-in for the WeChat pay channel (com.baidu.platformsdk.pay.channel.weixin.WeixinPayChannel);
// ThirdPartyLoginFlow only uses its name as a log tag.
package com.baidu.platformsdk.pay.channel.weixin;

/** The WeChat pay channel; the stand-in has no pay flow. */
public class WeixinPayChannel {
}

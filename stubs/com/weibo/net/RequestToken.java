// Stand-in for the old Weibo SDK's OAuth1 request token (com.weibo.net.RequestToken); the app only declares a field of this type.
package com.weibo.net;

public class RequestToken {
}

/*
 * A small working replacement for the Ximalaya open SDK's PostResponse (not served on Maven
 * Central), not the SDK itself: handed to onSuccess when the server took a posted record
 * ({"code":0}); any other code goes to onError.
 */
package com.ximalaya.ting.android.opensdk.model;

public class PostResponse {
}

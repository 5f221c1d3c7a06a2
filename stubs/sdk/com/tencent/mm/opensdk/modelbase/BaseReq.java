// Stand-in for the chat app API's BaseReq: the common type of requests sent to the chat app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}

// Stand-in for Tencent IM SDK (the IM server we lack): listener of the messages a user receives.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}

// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): general config (the app sets none).
package com.tencent.qcloud.tim.uikit.config;

public class GeneralConfig {
}

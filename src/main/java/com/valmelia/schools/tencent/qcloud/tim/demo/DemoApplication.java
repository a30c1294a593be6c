/*
 * Keeps the Application and configures the IM kit once: it builds the kit configs and a group
 * member info option that requests the custom tag gutype. It then installs that user config on the
 * manager and starts the kit with the stored application. initapplication must run before
 * instance() returns non-null and before chat screens start activities through it.
 */
package com.valmelia.schools.tencent.qcloud.tim.demo;

import android.app.Application;

import com.tencent.imsdk.TIMGroupSettings;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.config.CustomFaceConfig;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

public class DemoApplication {

    private static Application instance;

    public static void initapplication(Application application){
        instance=application;
        TUIKitConfigs configs = TUIKit.getConfigs();
        configs.setSdkConfig(new TIMSdkConfig(0));
        configs.setCustomFaceConfig(new CustomFaceConfig());
        configs.setGeneralConfig(new GeneralConfig());
        TIMGroupSettings setting = new TIMGroupSettings();
        TIMGroupSettings.Options options = new TIMGroupSettings.Options();
        long flags =0;
        // 群成员资料需要拉取的字段标志位
        flags = 0x28L;
        options.setFlags(flags);
        // Requesting gutype here lets ChatFragment read that tag from the user's own group member
        // info.
        options.addCustomTag("gutype");
        setting.setMemberInfoOptions(options);
        TIMUserConfig config = new TIMUserConfig();
        config.setGroupSettings(setting);
        config.disableAutoReport(false);
        TIMManager.getInstance().setUserConfig(config);

        TUIKit.init(instance, 0, configs);
    }



    public static Application instance() {
        return instance;
    }
}

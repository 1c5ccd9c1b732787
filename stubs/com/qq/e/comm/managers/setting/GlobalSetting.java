// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): privacy and channel settings, accepted and not used (no ad server).
package com.qq.e.comm.managers.setting;

import java.util.Map;

public class GlobalSetting {
    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
    }

    public static void setChannel(int channel) {
    }
}

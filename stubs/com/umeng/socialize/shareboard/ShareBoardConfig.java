// Stand-in for the Umeng share SDK (not served by any registry): share board settings, accepted and not used (no board is shown).
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public ShareBoardConfig setCancelButtonVisibility(boolean visible) {
        return this;
    }
}

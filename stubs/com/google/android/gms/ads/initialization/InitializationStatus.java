// Stand-in for the Google AdMob SDK (not served by any registry): the status initialization reports.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}

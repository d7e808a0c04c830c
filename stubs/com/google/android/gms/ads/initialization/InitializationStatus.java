// Stand-in for the Google Mobile Ads SDK: the status that initialization reports.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}

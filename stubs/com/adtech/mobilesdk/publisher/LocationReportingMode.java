// Stand-in for the AdTech SDK's LocationReportingMode (not the real library).
package com.adtech.mobilesdk.publisher;

public enum LocationReportingMode {
    APPLICATION,
    DISABLED
}

// Stand-in for the AdTech SDK's AdtechAdConfiguration (not the real library): the settings of an ad
// request; the ad stand-in makes no request, so it keeps none of them.
package com.adtech.mobilesdk.publisher.configuration;

public class AdtechAdConfiguration {
    public AdtechAdConfiguration(String applicationName) {
    }

    public void setAlias(String alias) {
    }

    public void setDomain(String domain) {
    }

    public void setNetworkId(int networkId) {
    }

    public void setSubnetworkId(int subnetworkId) {
    }
}

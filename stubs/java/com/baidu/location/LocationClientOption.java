// Stand-in for Baidu location's LocationClientOption: how the client locates (address wanted or not).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        /**
         * Baidu's enum also has Battery_Saving and Device_Sensors; only this mode exists here.
         */
        Hight_Accuracy
    }

    private boolean needAddress;

    /** Positions come from the device in its own coordinates, so the type is not used. */
    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    /** Every provider the device has is asked, so the mode is not used. */
    public void setLocationMode(LocationMode mode) {
    }
}

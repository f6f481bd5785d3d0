package com.garnotra.ec.data;

import java.util.ArrayList;

/**
 * What a push box list shows: its pushes, the shop's name, and the mileage keys already requested.
 */
public class PushBoxAdapterData {
    private final ArrayList<PushBoxItem> items;
    private final String shopName;
    private final ArrayList<String> mileageRequestFlags;

    public PushBoxAdapterData(ArrayList<PushBoxItem> items, String shopName, ArrayList<String> mileageRequestFlags) {
        this.items = items;
        this.shopName = shopName;
        this.mileageRequestFlags = mileageRequestFlags;
    }

    public ArrayList<PushBoxItem> getItems() {
        return items;
    }

    public String getShopName() {
        return shopName;
    }

    public ArrayList<String> getMileageRequestFlags() {
        return mileageRequestFlags;
    }
}

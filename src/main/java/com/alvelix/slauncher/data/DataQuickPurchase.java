package com.alvelix.slauncher.data;

/**
 * The item to buy with a quick purchase. Its cost is in VND.
 */
public class DataQuickPurchase {
    private String mItemId;
    private String mItemName;
    private int mItemCost;

    public void setData(String itemId, String itemName, int itemCost) {
        mItemId = itemId;
        mItemName = itemName;
        mItemCost = itemCost;
    }

    public void resetData() {
        setData(null, null, 0);
    }

    public String getItemId() {
        return mItemId;
    }

    public String getItemName() {
        return mItemName;
    }

    public int getItemCost() {
        return mItemCost;
    }
}

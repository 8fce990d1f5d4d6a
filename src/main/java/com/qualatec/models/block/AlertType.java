package com.qualatec.models.block;

final class AlertType extends ContentType {

    /**
     * Its parent reference is the base data type id; there is no reference list.
     */
    public AlertType() {
        super(126, BASE_DATA_TYPE.uuid, "0015cc32-eec6-4f6a-963b-179562e73448", null, "Alert");
    }

    @Override
    public final Block createItem() {
        return new AlertItem(this);
    }
}

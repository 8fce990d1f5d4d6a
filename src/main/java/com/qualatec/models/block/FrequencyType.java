/*
 * Describes the Frequency content type with no reference list; createItem makes plain Block items.
 */
package com.qualatec.models.block;

final class FrequencyType extends ContentType {

    public FrequencyType() {
        super(112, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001f6e7b-dce8-405f-a39c-64920aafe389", null, "Frequency");
    }

    @Override
    public final Block createItem() {
        return new Block(this);
    }
}

/*
 * Describes the Audio content type with no reference list; createItem makes plain Block items.
 */
package com.qualatec.models.block;

final class AudioType extends ContentType {

    public AudioType() {
        super(136, "0013c391-c859-4793-818c-d57d574e3245", "001cff5b-363f-404f-8796-9339b168e5d1",
                null, "Audio");
    }

    @Override
    public final Block createItem() {
        return new Block(this);
    }
}

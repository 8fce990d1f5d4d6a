/*
 * Describes the MusicalArtist content type with no reference list; createItem makes WatchedBlock
 * items.
 */
package com.qualatec.models.block;

final class MusicalArtistType extends ContentType {

    public MusicalArtistType() {
        super(131, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00189866-66ed-417a-9b24-c48233658924",
                null, "MusicalArtist");
    }

    @Override
    public final Block createItem() {
        return new WatchedBlock(this);
    }
}

/*
 * Describes the Video content type, sharing its parent reference with AudioType; createItem makes
 * VideoItem instances.
 */
package com.qualatec.models.block;

final class VideoType extends ContentType {

    public VideoType() {
        super(80, "0013c391-c859-4793-818c-d57d574e3245", "0017abc7-6b5c-47ce-b7f5-a1b100ba6b91",
                null, "Video");
    }

    @Override
    public final Block createItem() {
        return new VideoItem(this);
    }
}

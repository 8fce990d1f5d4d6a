/*
 * Derives a thumbnail URL from a video block's "url" value. getEmbeddedVideoUrl pulls a plain http
 * URL out of pasted embed or object markup, extractVideoId reads a YouTube id from that URL, and
 * getImageUrl builds the thumbnail address from the id.
 */
package com.qualatec.models.block;

public final class VideoItem extends Block {

    public VideoItem(ContentType contentType) {
        super(contentType);
    }

    @Override
    public final String getImageUrl() {
        String url = getEmbeddedVideoUrl();
        String imageUrl = null;
        // YouTube URLs get a thumbnail address, Vimeo URLs get an empty string, and any other URL
        // leaves the result null.
        if (url.matches(".*youtube\\.com\\/.*")) {
            String videoId = extractVideoId();
            // A null id, which only comes from an exception in extractVideoId, yields an empty
            // string.
            imageUrl = videoId != null ? "http://img.youtube.com/vi/" + videoId + "/2.jpg" : "";
        } else if (url.matches(".*vimeo\\.com\\/.*")) {
            imageUrl = "";
        }
        return imageUrl;
    }

    private String extractVideoId() {
        String videoId;
        try {
            String url = getEmbeddedVideoUrl();
            videoId = "";
            if (url.matches(".*youtube\\.com\\/.*")) {
                videoId = url.replaceAll(".*youtube\\.com\\/(watch|view).*(v|p)=([\\d\\w\\-\\_]+).*", "$3");
                // An unchanged result means no watch or view form, so the /v/ path form is tried
                // next, e.g. ".../v/abc123" gives "abc123".
                if (videoId == null || videoId.equals(url)) {
                    videoId = url.replaceAll(".*youtube\\.com\\/v\\/([\\d\\w\\-\\_]+).*", "$1");
                }
            } else if (url.matches(".*vimeo\\.com\\/.*")) {
                videoId = "";
            }
            if (videoId == null) {
                videoId = "";
            }
        } catch (Exception e) {
            videoId = null;
        }
        return videoId;
    }

    public final String getEmbeddedVideoUrl() {
        String value;
        String value2 = getStringOrEmpty("url");
        // Embedded players carry the video URL in their src or value attribute
        if (value2.contains("<embed")) {
            value = value2.replaceAll(".*src=\\\"(http\\:\\/\\/[^\\\"]+).*", "$1");
        } else if (value2.contains("<object")) {
            value = value2.replaceAll(".*value=\\\"(http\\:\\/\\/[^\\\"]+).*", "$1");
        } else {
            value = value2;
        }
        return value;
    }
}

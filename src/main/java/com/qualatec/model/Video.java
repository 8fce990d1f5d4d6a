package com.qualatec.model;

public class Video extends Block {

	public Video(Type type) {
		super(type);
	}

	@Override
	public String getThumbnail() {
		String linkToMedia = getString("url");

		try {
			String mediaId;
			// Embed markup pasted in place of a URL is reduced to its source link first.
			linkToMedia = getMediaUrl(linkToMedia);

			//Youtube
			if (linkToMedia.matches(".*youtube\\.com\\/.*")) {
				//Try to match watch and view
				mediaId = linkToMedia.replaceAll(".*youtube\\.com\\/(watch|view).*(v|p)=([\\d\\w\\-\\_]+).*", "$3");

				//Try to match /v/
				if (mediaId == null || mediaId.equals(linkToMedia)) {
					mediaId = linkToMedia.replaceAll(".*youtube\\.com\\/v\\/([\\d\\w\\-\\_]+).*", "$1");
				}

				//If mediaId was matched correctly, return the link to image
				if (mediaId != null) {
					return "http://i1.ytimg.com/vi/" + mediaId + "/default.jpg";
				}
			} else if (linkToMedia.matches(".*viddler\\.com\\/.*")) {
				mediaId = linkToMedia.replaceAll(".*viddler\\.com\\/player\\/([^\\/]+).*", "$1");
				if (mediaId != null) {
					// Builds the thumbnail url directly; the image may or may not exist.
					return "http://cdn-thumbs.viddler.com/thumbnail_2_" + mediaId + ".jpg";


				}

			}
			return null;
		} catch (Exception e) {
			return null;
		}

	}

	private String getMediaUrl(String mediaUrl) {
		/*
		Attempts to match the correct filename from an embed string that is 
		pasted in the URL box 
		*/
		if (mediaUrl.contains("<embed")) {
			// Keeps only the first http link quoted after src= (or value= for object tags); https
			// links are not matched.
			return mediaUrl.replaceAll(".*src=\\\"(http\\:\\/\\/[^\\\"]+).*", "$1" );
		} else if (mediaUrl.contains("<object")) {
			return mediaUrl.replaceAll(".*value=\\\"(http\\:\\/\\/[^\\\"]+).*", "$1");
		} else {
			return mediaUrl;
		}

	}

}

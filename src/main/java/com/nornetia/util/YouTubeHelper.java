package com.nornetia.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads YouTube video links
 */
public class YouTubeHelper {

    // youtu.be/ID, youtube.com/watch?v=ID, youtube.com/embed/ID, youtube.com/shorts/ID, youtube.com/v/ID
    private static final Pattern VIDEO_ID = Pattern.compile(
            "^(?:https?://)?(?:www\\.|m\\.)?(?:youtu\\.be/|youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|shorts/|v/))([A-Za-z0-9_-]{11})(?:[?&#/].*)?$");

    private YouTubeHelper() {
    }

    public static boolean isYoutubeUrl(String url) {
        return getVideoId(url) != null;
    }

    /**
     * @return the address of the video's embedded player, or null if the link is not a YouTube
     * video
     */
    public static String getEmbedUrl(String url) {
        String videoId = getVideoId(url);
        return videoId != null ? "https://www.youtube.com/embed/" + videoId + "?autoplay=1" : null;
    }

    private static String getVideoId(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = VIDEO_ID.matcher(url.trim());
        return matcher.matches() ? matcher.group(1) : null;
    }
}

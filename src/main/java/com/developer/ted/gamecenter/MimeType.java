/*
 * Maps a file extension to the MIME content type used to serve a game file. getByExtension scans
 * the constants in declaration order, compares each extension ignoring case, and falls back to
 * OTHER's generic binary type.
 */
package com.developer.ted.gamecenter;

/**
 * Content types of the files that a game page loads, by file extension.
 */
public enum MimeType {
    HTML("html", "text/html"),
    HTM("htm", "text/html"),
    JS("js", "application/javascript"),
    JSON("json", "application/json"),
    CSS("css", "text/css"),
    PNG("png", "image/png"),
    JPG("jpg", "image/jpeg"),
    JPEG("jpeg", "image/jpeg"),
    GIF("gif", "image/gif"),
    SVG("svg", "image/svg+xml"),
    WEBP("webp", "image/webp"),
    ICO("ico", "image/x-icon"),
    MP3("mp3", "audio/mpeg"),
    OGG("ogg", "audio/ogg"),
    WAV("wav", "audio/wav"),
    MP4("mp4", "video/mp4"),
    WASM("wasm", "application/wasm"),
    TTF("ttf", "font/ttf"),
    WOFF("woff", "font/woff"),
    WOFF2("woff2", "font/woff2"),
    TXT("txt", "text/plain"),
    XML("xml", "text/xml"),
    /**
     * The scan matches OTHER's empty extension as well, so an empty argument returns OTHER from
     * inside the loop rather than from the fallback.
     */
    OTHER("", "application/octet-stream");

    private final String extension;
    public final String contentType;

    MimeType(String extension, String contentType) {
        this.extension = extension;
        this.contentType = contentType;
    }

    /**
     * Case-insensitive. An unknown or empty extension gives OTHER.
     */
    public static MimeType getByExtension(String extension) {
        for (MimeType type : values()) {
            // A null argument matches no entry, because equalsIgnoreCase returns false for null,
            // so it also yields OTHER.
            if (type.extension.equalsIgnoreCase(extension)) {
                return type;
            }
        }
        return OTHER;
    }
}
